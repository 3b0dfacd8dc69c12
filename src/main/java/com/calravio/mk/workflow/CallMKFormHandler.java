package com.calravio.mk.workflow;

import com.calravio.workflow.CallProgramXml;
import com.calravio.workflow.Encryptor;
import com.calravio.workflow.EncryptorImpl;
import com.calravio.workflow.customformhandlerintf.CustomFormHandler;
import com.calravio.workflow.customformhandlerintf.CustomFormHandlerForServlet;
import com.calravio.workflow.engineintf.Activity;
import com.calravio.workflow.engineintf.Form;
import com.calravio.workflow.engineintf.Variable;
import com.calravio.workflow.engineintf.WFConnection;
import com.calravio.workflow.engineintf.WFException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/*
 * The CallMKFormHandler is class that handles the form with File Name
 * starting with 'callMK...'.  When this is handled form will have 
 * to call another MK Server program by accepting the argument from this form.
 * 
 */
public class CallMKFormHandler implements CustomFormHandler, CustomFormHandlerForServlet
{	
	// Constants.
	private static final String PREF_START_DELIMITER = "{Pref_";
	private static final char END_DELIMITER = '}';
	private static final String EXECUTABLE_EXTENSION = ".exe";
	private Frame parent;
	private boolean canceled;
	
	private boolean displayedDialog;
	
	private String userName = null;
	private String serverName = null;
	private String domainName = null;
	private String passWord = null;
	private String systemName = null;
	
	private static final String CONNECTION_NAME_PREFERENCE = "WfInAblerID";
	private static final String CONNECTION_NAME_DEFAULT = "";
	private static final String LOGIN_USERID_DELIMITER = "/";
	private Encryptor encryptor;
	
	/**
	 * Returns the form's path if the form name starts with <b>client.callprogram</b>,
	 * otherwise <code>null</code>.
	 */
	public String handleForm(Form form, String option, Activity activity, WFConnection connection,
							String userName, String passWord)
		throws WFException
	{
		boolean canHandle = form.getName().toLowerCase().startsWith("client.callprogram");

		if (canHandle)
		{
			// A new form was returned from processing so reset canceled indicator.
			canceled = false;

			return form.getPath();
		} //if 
		else
			return null;
	} //handleForm

	/**
	 * Determines whether this form handler can handle the form, and if so, handles it.
	 * This handler processes forms whose name starts with <b>client.callmk</b>.
	 * @return true if the form is processed by this handler, false otherwise.
	 */
	public boolean handleForm(Form form, String option, Activity activity, WFConnection connection,
								Preferences pref, Frame parent)
		throws WFException
	{
		boolean canHandle = form.getName().toLowerCase().startsWith("client.callmk");
        
		List command;
		String localPath="";
		String programName ="";
		int RowCount=0;

		if (canHandle)
		{
			this.parent = parent;

			// Clear canceled indicator.
			canceled = false;
			displayedDialog = false;
			try {
				String s=pref.get("MKServer" + CONNECTION_NAME_PREFERENCE, CONNECTION_NAME_DEFAULT);
				if (s!=null && s.length()>0) {
					int count = 0;
					// Empty fields are kept, so the fields after them do not move.
					String[] fields = s.split(LOGIN_USERID_DELIMITER, -1);
					while (count < fields.length) {
						if ( ++count == 1)
							userName = fields[0];
						if (count == 2)
							passWord = fields[1];
						if (count == 3)
							serverName = fields[2];
						if (count == 4)
							domainName = fields[3];
						if (count == 5)
							systemName = fields[4];
					}
					encryptor = new EncryptorImpl();
					passWord = encryptor.decrypt(passWord);
				}
				else {
					displayUserNameDialog(pref);
				}
			} catch (Exception e) {}
			if (canceled)
				return canHandle;
			
			CallProgramXml xml = new CallProgramXml(form.getPath());

			programName = xml.getProgramName();

			localPath = getLocalPath(programName, pref);
			if (canceled)
				return canHandle;

			//command is the complete argument list which will be started as a process.
			command = new ArrayList();
			StringTokenizer pathTokens = new StringTokenizer(localPath);
			while (pathTokens.hasMoreTokens())
				command.add(pathTokens.nextToken());

			Collection args = xml.getArgs();

			String Value = "";
	
			if (programName.equalsIgnoreCase("CW"))
			{
				command.add("/u=" + userName);
				command.add("/s=" + serverName);
				command.add("/d=" + domainName);
				command.add("/p=" + passWord);
				command.add("/y=" + systemName);
			}
			else
			{
				command.add("-u");
				command.add(String.valueOf(userName));
				command.add("-r");
				command.add(String.valueOf(serverName));
				command.add("-m");
				command.add(String.valueOf(domainName));
				command.add("-p");
				command.add(String.valueOf(passWord));
				command.add("-y");
				command.add(String.valueOf(systemName));
			}
			
			Iterator i = args.iterator();

			while (i.hasNext())
			{
				int CountArg = 0;
				String ArgVal = "";
				String KeyVal="";
				RowCount++;

				CallProgramXml.Argument argument = (CallProgramXml.Argument)i.next();
				Value=argument.getValue();
				//This block splits the argument "/key/value" into key and value; the value may hold "/".
				StringTokenizer st = new StringTokenizer(argument.getValue(),LOGIN_USERID_DELIMITER, true);
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					if (CountArg < 2 && token.equals(LOGIN_USERID_DELIMITER))
						CountArg++;
					else if (CountArg == 1)
						KeyVal = token;
					else
						ArgVal = ArgVal + token;
				}
				if (argument.isVariableName())
				{
					// The first argument, the session, is stored bare, not as "/key/value".
					Variable variable = activity.getVariable(RowCount == 1 ? Value : ArgVal);

						Value = (RowCount == 1 ? "" : KeyVal+"=") + variable.getValue();
				}
				else if (RowCount > 1)
				{
					Value = KeyVal+"="+ArgVal;
				}
				//End variable code
				if (programName.equalsIgnoreCase("CW"))
				{
					if (RowCount == 1)
						command.add("/g=" + Value);
				}
				else
				{
					command.add(RowCount == 1 ? "-g" : "-q");
					command.add(Value);
				}

			}	// End args 

			try
			{
				// The program shares the client's console, so its output never fills a pipe.
				new ProcessBuilder((String[])command.toArray(new String[command.size()])).inheritIO().start();
			}
			catch (Exception e)
			{
				
				String preferenceName = getPreferenceName(programName);

				if (preferenceName != null)
				{
					try
					{
						// Let's just make sure this program path is not set so user won't be prompted for the same
						// problem again.
						pref.remove(PREF_START_DELIMITER + preferenceName);
						pref.flush();
					} //try 
					catch (Throwable ignoreIt)
					{}
				} //if 
			
				// Do we need to display the exception?
				if (displayedDialog)
				{
					// Yes, rethrow exception.
					if (e instanceof WFException)
						throw (WFException)e;
					else
						throw new WFException(e);
				} //if 
			} //catch 
			
			} //if 
		return canHandle;
	} //handleForm(CustomForm, Activity, Preferences, Frame)

	/**
	 * function for building CW MK syntex
	 */
	public String appendSyntexCW(String Value,int i)
	{
		switch (i) {
			case 1:
				Value = " /g=" + Value;
				return Value;
			default: 
				return "";
		}	// end switch 
	}
	/**
	 * function for building MKD syntex
	 */
	public String appendSyntexMKD(String Value,int i)
	{
		switch (i)
		{
			case 1:
				Value = " -g " + Value;
				return Value;
			default:
				Value=" -q " + Value;
				return Value;
		}	// end switch 
	}	// end 

	/**
	 * Asks the user for the login. Stores it if the user wants it remembered,
	 * otherwise clears any stored login.
	 */
	private void displayUserNameDialog(Preferences pref)
		throws Exception
	{
		UserNameDialog dialog = new UserNameDialog(this);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);

		canceled = dialog.canceled;
		userName = dialog.getUserName();
		serverName = dialog.getServerName();
		domainName = dialog.getDomainName();
		passWord = dialog.getPassWord();
		systemName = dialog.getSystemName();

		if (userName != null && userName.length() > 0 && passWord != null && passWord.length() > 0)
		{
			encryptor = new EncryptorImpl();
			String encPassWord = encryptor.encrypt(passWord);
			pref.put("MKServer" + CONNECTION_NAME_PREFERENCE,
				dialog.isRemember()
					? userName + LOGIN_USERID_DELIMITER + encPassWord + LOGIN_USERID_DELIMITER + serverName
						+ LOGIN_USERID_DELIMITER + domainName + LOGIN_USERID_DELIMITER + systemName
					: "");
			pref.flush();
		}
	} //displayUserNameDialog

	//UserName Dialog- This dialog is displayed only when no login is stored.
	static class UserNameDialog extends JDialog
	{
		private JTextComponent userControl;
		private JPasswordField passwordControl;
		private JTextComponent serverControl;
		private JTextComponent domainControl;
		private JTextComponent systemControl;
		private AbstractButton rememberButton;
		boolean canceled;
		private char connections [] = {0x01};

		private GridBagLayout gridBag = new GridBagLayout();
		private GridBagConstraints gbc = new GridBagConstraints();
		private Container pane = new JPanel(gridBag);

		private static final int TEXTBOX_WIDTH = 10;
		private final CallMKFormHandler owner;

		private UserNameDialog(CallMKFormHandler owner)
		{
			super(owner.parent, true);
			this.owner = owner;
			canceled = true;
			
			final Action okAction = new AbstractAction(Resources.get("BUTTON_OK")) 
			{
				public void actionPerformed(ActionEvent e) 
				{
					canceled = false;
					dispose();
				} //actionPerformed 
	
			};
			Action cancelAction = new AbstractAction(Resources.get("BUTTON_CANCEL")) 
			{
				public void actionPerformed(ActionEvent e) 
				{
					dispose();
				} //actionPerformed 
	
			};
	
			setResizable(false);
	        setTitle(Resources.get("USER_DIALOG_NAME"));
	        getContentPane().add(pane);
	
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.gridwidth = 1;
			gbc.insets = new Insets(5, 10, 0, 0);
			gbc.weightx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(5, 10, 0, 10);
			addComponent(new JLabel(Resources.get("SYSTEMENV") + " : " + "MK SERVER"));
			userControl = new JTextField(TEXTBOX_WIDTH);
			serverControl = new JTextField(TEXTBOX_WIDTH);
			domainControl = new JTextField(TEXTBOX_WIDTH);
			systemControl = new JTextField(TEXTBOX_WIDTH);
			passwordControl = new JPasswordField(TEXTBOX_WIDTH);
			passwordControl.setEchoChar('*');
			
			addLabelAndComponent("USER_NAME", userControl);
			addLabelAndComponent("SERVER_NAME", serverControl);
			addLabelAndComponent("DOMAIN_NAME", domainControl);
			addLabelAndComponent("PASSWORD", passwordControl);
			addLabelAndComponent("SYSTEM_NAME", systemControl);
	
			rememberButton = new JCheckBox(Resources.get("LABEL_REMEMBER"));
			rememberButton.setSelected(false);
			addComponent(rememberButton);
	
			Container buttonPane = Box.createHorizontalBox();
			buttonPane.add(Box.createHorizontalStrut(10));
			buttonPane.add(Box.createHorizontalGlue());
			
			JButton loginButton = new JButton(okAction);
			buttonPane.add(loginButton);
			buttonPane.add(Box.createHorizontalStrut(5));
			
			buttonPane.add(new JButton(cancelAction));
			buttonPane.add(Box.createHorizontalStrut(5));
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			addComponent(buttonPane);
			getRootPane().setDefaultButton(loginButton);
	
			pack();
		}

		private void addLabelAndComponent(String resourceName, Component component)
		{
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.gridwidth = 1;
			gbc.insets = new Insets(5, 10, 0, 0);
			addComponent(new JLabel(Resources.get(resourceName)));
			gbc.weightx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(5, 10, 0, 10);
			addComponent(component);
		}

		private void addComponent(Component component)
		{
			gridBag.setConstraints(component, gbc);
			pane.add(component);
		} //addComponent 

		private boolean isRemember()
		{
			return rememberButton.isSelected();
		} //isRemember 

		private String getUserName()
		{
			if (!canceled)
				return userControl.getText();
			else
				return "";
		}
		
		private String getServerName()
		{
			if (!canceled)
				return serverControl.getText();
			else
				return "";
		}

		private String getDomainName()
		{
			if (!canceled)
				return domainControl.getText();
			else
				return "";
		}

		private String getPassWord()
		{
			if (!canceled) {
				char[] passwordArray = passwordControl.getPassword();
				return new String(passwordArray);
			}
			else
				return "";
		}

		private String getSystemName()
		{
			if (!canceled)
				return systemControl.getText();
			else
				return "";
		}
	} //UserNameDialog 

	public boolean isCanceled()
	{
		return canceled;
	}
		
	private StringBuffer getLoginInfoCW()
	{
		StringBuffer LoginInfoCW= new StringBuffer();

		userName = " /u=" + userName; 
		serverName = " /s=" + serverName;
		domainName = " /d=" + domainName;
		passWord = " /p=" + passWord;
		systemName = " /y=" + systemName;
		LoginInfoCW.append(userName);
		LoginInfoCW.append(serverName);
		LoginInfoCW.append(domainName);
		LoginInfoCW.append(passWord);
		LoginInfoCW.append(systemName);
	                  				
		return LoginInfoCW;
	}

	private StringBuffer getLoginInfoMKD()
	{
		StringBuffer LoginInfoMKD= new StringBuffer();

		userName = " -u " + userName; 
		serverName = " -r " + serverName;
		domainName = " -m " + domainName;
		passWord = " -p " + passWord;
		systemName = " -y " + systemName;
		LoginInfoMKD.append(userName);
		LoginInfoMKD.append(serverName);
		LoginInfoMKD.append(domainName);
		LoginInfoMKD.append(passWord);
		LoginInfoMKD.append(systemName);
	                  				
		return LoginInfoMKD;
	}

	/**
	 * @see com.calravio.workflow.customformhandlerintf.CustomFormHandlerForServlet#isAutoChoiceEnabled()
	 */
	public boolean isAutoChoiceEnabled()
	{
		return false;
	}

	/**
	  * Gets the local program path. If none found, asks user for it.
	  * @param programName program name, possibly containing a preference variable.
	  * @param pref registry node to store the preference value.
	  * @return the stored or user-entered path if the program name has a preference variable, otherwise the program name.
	 * @throws WFException if the preference couldn't be flushed.
	 */
	private String getLocalPath(String programName, Preferences pref)
		throws WFException
	{
		String localPath = programName;

		String preferenceName = getPreferenceName(programName);

		// Preference variable found, retrieve preference path.
		if (preferenceName !=null)
		{
			localPath =	pref.get(PREF_START_DELIMITER + preferenceName, null);

			if (localPath == null)
			{
				// No preference path, ask user for path.
				localPath =
					askForLocalPath(preferenceName, pref);
			} //if 
		} //if 

		return localPath;
	} //getLocalPath

	/**
	  * Get preference name by stripping off variable name start and end delimiters.
	  * @param programName variable name surrounding preference host exe name.
	  * @return <code>java.lang.String</code> preference name.
	  */
	private String getPreferenceName(String programName)
	{
		String preferenceName = null;

		int start = programName.indexOf(PREF_START_DELIMITER);
		int end = programName.indexOf(END_DELIMITER);
		
		if (start != -1 && end != -1)
			preferenceName = programName.substring(start + PREF_START_DELIMITER.length(), end).trim();

		return preferenceName;
	} //getPreferenceName

	/**
	  * Asks user via a dialog for the local path for this program name.
	  * @param preferenceName the program we need the local path for.
	  * @param pref registry to store the new local path.
	  * @return <code>java.lang.String</code> new local path entered by the user.
	  * @throws WFException if the preference couldn't be flushed to disk.
	  */
	private String askForLocalPath(String preferenceName, Preferences pref)
		throws WFException
	{	
		GetLocalPathDialog dialog = new GetLocalPathDialog(this, preferenceName);

		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);

		canceled = dialog.isCanceled();

		String localPath = null;

		if (!canceled)
		{
			displayedDialog = true;
			
			localPath = dialog.getLocalPath();

			if (dialog.isRemember())
			{
				pref.put(PREF_START_DELIMITER + preferenceName, localPath);
				
				try
				{
					pref.flush();
				} 
				catch (BackingStoreException e)
				{
					throw new WFException(e);
					
				}
			} 
		} 
		
		return localPath;
	} //askForLocalPath

	/**
	  * Asks user for the local path of a program.
	  */
	static class GetLocalPathDialog extends JDialog
	{
		/**
		  * Width of a text field in columns.
		  */
		private static final int TEXTBOX_WIDTH = 25;
		
		/**
		  * User enters local path.
		  */
		private JTextComponent localPathField;

		/**
		  * User should remember this local path for future use.
		  */
		private AbstractButton rememberButton;

		/**
		  * Handles gridbag layout instantiation.
		  */
		private GridBagLayout gridBag;

		/**
		  * Does most gridbag layout work.
		  */
		private GridBagConstraints gbc;

		/**
		  * Dialog canceled indicator. <code>true</code> for canceled, <code>false</code>
		  * for ok.
		  */
		private boolean canceled;

		private final CallMKFormHandler owner;

		private GetLocalPathDialog(CallMKFormHandler owner, String preferenceName)
		{
			super(owner.parent, true);
			this.owner = owner;
			
			canceled = true;

			gridBag = new GridBagLayout();
			gbc = new GridBagConstraints();

			Action okAction = new AbstractAction(Resources.get("BUTTON_OK")) 
			{
				public void actionPerformed(ActionEvent e) 
				{
					performOkAction();
				} //actionPerformed 
			};
			
			Action cancelAction = new AbstractAction(Resources.get("BUTTON_CANCEL"))
			{
				public void actionPerformed(ActionEvent e) 
				{
					dispose();
				} //actionPerformed 
			};
			
			Action browseAction = new AbstractAction(Resources.get("BUTTON_BROWSE")) 
			{
				public void actionPerformed(ActionEvent e) 
				{
					performBrowseAction();
				} //actionPerformed 
			};

			Container pane = getContentPane();
			setResizable(false);
			setTitle(Resources.get("PRODUCT_NAME"));
			
			JTextComponent programField = new JTextField(TEXTBOX_WIDTH);
			localPathField = new JTextField(TEXTBOX_WIDTH);

			JComponent fieldsPane = new JPanel(gridBag);
			fieldsPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			addLabelAndComponent(fieldsPane, "LABEL_PROGRAM", programField);
			addLabelAndComponent(fieldsPane, "LABEL_LOCAL_PATH", localPathField);

			rememberButton = new JCheckBox(Resources.get("LABEL_REMEMBER"));
			rememberButton.setSelected(true);
			
			gbc.weightx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(5, 10, 0, 10);
			addComponent(fieldsPane, rememberButton);

			JComponent buttonPane = Box.createHorizontalBox();
			buttonPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			buttonPane.add(Box.createHorizontalStrut(10));
			buttonPane.add(Box.createHorizontalGlue());
			
			buttonPane.add(new JButton(browseAction));
			buttonPane.add(Box.createHorizontalStrut(5));
			buttonPane.add(new JButton(okAction));
			buttonPane.add(Box.createHorizontalStrut(5));
			buttonPane.add(new JButton(cancelAction));
			buttonPane.add(Box.createHorizontalGlue());
			buttonPane.add(Box.createHorizontalStrut(10));

			pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
			pane.add(fieldsPane);
			pane.add(Box.createVerticalStrut(5));
			pane.add(buttonPane);

			programField.setText(preferenceName);
			programField.setEnabled(false);

			pack();
		} //GetLocalPathDialog 

		private void addLabelAndComponent(Container pane, String resourceName, Component component)
		{
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.gridwidth = 1;
			gbc.insets = new Insets(5, 10, 0, 0);
			addComponent(pane, new JLabel(Resources.get(resourceName)));

			gbc.weightx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(5, 10, 0, 10);
			addComponent(pane, component);
		}

		private void addComponent(Container pane, Component component)
		{
			gridBag.setConstraints(component, gbc);
			pane.add(component);
		} //addComponent

		/**
		  * Gets the local path user entered.
		  * @return <code>java.lang.String</code> local path key in by user.
		  */
		private String getLocalPath()
		{
			return localPathField.getText();
		} //getLocalPath

		/**
		  * Should the local path be remembered?
		  * @return <code>true</code> if user wants the local path remembered.
		  */
		private boolean isRemember()
		{
			return rememberButton.isSelected();
		}

		/**
		  * Returns cancel indicator.
		  * @return <code>true</code> if user canceled dialog.
		  */
		private boolean isCanceled()
		{
			return canceled;
		} //isCanceled

		final void performOkAction()
		{
			String localPath = getLocalPath().trim();
			
			if (localPath.length() == 0)
				JOptionPane.showMessageDialog(owner.parent, Resources.get("ERROR_EMPTY_LOCAL_PATH"), Resources.get("TAB_TITLE"),
					JOptionPane.ERROR_MESSAGE);
			else
			{
				File f = new File(localPath);

				if (!f.isAbsolute() || f.exists() && f.isFile())
				{
					canceled = false;
					dispose();
				}
				else
					JOptionPane.showMessageDialog(owner.parent, Resources.get("ERROR_BAD_PATH"), Resources.get("TAB_TITLE"),
						JOptionPane.ERROR_MESSAGE);		 				
			}
		} //performOkAction 

		final void performBrowseAction()
		{
			JFileChooser fileDialog = new JFileChooser();
			
			fileDialog.setDialogTitle(Resources.get("TITLE_SELECT_FILE"));
			fileDialog.setSelectedFile(new File(localPathField.getText()));

			// Only allow non-directory files to be selected. 			
			fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);

			fileDialog.setMultiSelectionEnabled(false);
			fileDialog.setAcceptAllFileFilterUsed(false);
			fileDialog.setFileFilter(new FileFilter()
			{
				public boolean accept(File f)
				{
					return f.isDirectory() || f.toString().toLowerCase().endsWith(EXECUTABLE_EXTENSION);
				} //accept(File) 

				public String getDescription()
				{
					return Resources.get("EXECUTABLES");
				} //getDescription 
			});

			// Show file dialog.
			if (fileDialog.showOpenDialog(owner.parent) == JFileChooser.APPROVE_OPTION)
				localPathField.setText(fileDialog.getSelectedFile().toString());
		} //performBrowseAction 
  	} //GetLocalPathDialog
} //CallMKFormHandler
