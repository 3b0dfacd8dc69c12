/* Stand-in for the workflow engine's API, which the engine hands to the plug-in and which cannot be had here. */
package com.calravio.workflow.customnodeintf;

import com.calravio.workflow.engineintf.Activity;
import com.calravio.workflow.engineintf.WFException;

import java.awt.Component;

public interface CustomNode
{
	void init(Activity activity, boolean editMode, String resourceBundlePkgName);

	void cleanUp();

	String getDisplayName();

	String getHelpFileName();

	String getNodeIdentifier();

	String getArguments() throws WFException;

	void setArguments(String arguments) throws WFException;

	Component getUI() throws WFException;

	/** One message per problem; a null message means the changes are valid. */
	String[] validateChanges();
}
