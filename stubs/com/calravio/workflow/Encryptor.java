/* Stand-in for the workflow engine's API, which the engine hands to the plug-in and which cannot be had here. */
package com.calravio.workflow;

import com.calravio.workflow.engineintf.WFException;

public interface Encryptor
{
	String encrypt(String text) throws WFException;

	String decrypt(String text) throws WFException;
}
