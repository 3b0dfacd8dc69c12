/* Stand-in for the workflow engine's API, which the engine hands to the plug-in and which cannot be had here. */
package com.calravio.workflow.engineintf;

public interface Form
{
	String getName();

	String getPath();
}
