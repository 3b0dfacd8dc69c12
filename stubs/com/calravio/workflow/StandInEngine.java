/*
 * Stand-in for the workflow engine, which cannot be had here: it does only the engine's part
 * around this plug-in. Process variables come from the command line as name=value pairs. The
 * window is the process designer showing CallMKCustomNode: Save validates the step and writes its
 * arguments to callmk.xml; Run opens the step as the engine's desktop client does, handing that
 * file's text to CallMKFormHandler; Help shows the node's help page.
 */
package com.calravio.workflow;

import com.calravio.mk.workflow.CallMKCustomNode;
import com.calravio.mk.workflow.CallMKFormHandler;
import com.calravio.workflow.engineintf.Activity;
import com.calravio.workflow.engineintf.Form;
import com.calravio.workflow.engineintf.Plan;
import com.calravio.workflow.engineintf.Process;
import com.calravio.workflow.engineintf.Variable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StandInEngine
{
	private static final File SAVED = new File("callmk.xml");

	interface Job
	{
		void run() throws Exception;
	}

	public static void main(String[] args) throws Exception
	{
		final Activity activity = activity(args);
		final CallMKCustomNode node = new CallMKCustomNode();
		node.init(activity, true, "");
		final JFrame frame = new JFrame(node.getDisplayName());
		frame.add(node.getUI());
		if (SAVED.exists())
			node.setArguments(read());
		final CallMKFormHandler handler = new CallMKFormHandler();
		final Preferences pref = Preferences.userRoot().node("callmk-standin");

		JPanel buttons = new JPanel();
		buttons.add(button(frame, "Save", () -> {
			for (String message : node.validateChanges())
				if (message != null)
				{
					JOptionPane.showMessageDialog(frame, message, "Save", JOptionPane.ERROR_MESSAGE);
					return;
				}
			Files.write(SAVED.toPath(), node.getArguments().getBytes(StandardCharsets.UTF_8));
		}));
		buttons.add(button(frame, "Run", () ->
			handler.handleForm(form(node.getNodeIdentifier(), read()), "", activity, null, pref, frame)));
		buttons.add(button(frame, "Help", () -> {
			JEditorPane page = new JEditorPane(
				StandInEngine.class.getResource("/" + node.getHelpFileName().replace('\\', '/')));
			page.setEditable(false);
			JScrollPane pane = new JScrollPane(page);
			pane.setPreferredSize(new Dimension(500, 400));
			JOptionPane.showMessageDialog(frame, pane, "Help", JOptionPane.PLAIN_MESSAGE);
		}));
		frame.add(buttons, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				node.cleanUp();
			}
		});
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	private static String read() throws Exception
	{
		return new String(Files.readAllBytes(SAVED.toPath()), StandardCharsets.UTF_8);
	}

	private static JButton button(final JFrame frame, final String label, final Job job)
	{
		JButton button = new JButton(label);
		button.addActionListener(e -> {
			try
			{
				job.run();
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(frame, ex.toString(), label, JOptionPane.ERROR_MESSAGE);
			}
		});
		return button;
	}

	/**
	 * An activity of a plan with the given name=value variables. As in the designer, there is no
	 * process yet, so the plan lists the variables; getVariable answers as a running process does.
	 */
	public static Activity activity(String... nameValues)
	{
		final Map<String, Variable> variables = new LinkedHashMap<>();
		for (String pair : nameValues)
		{
			final String name = pair.substring(0, pair.indexOf('='));
			final String value = pair.substring(pair.indexOf('=') + 1);
			variables.put(name, new Variable()
			{
				public String getName()
				{
					return name;
				}

				public Object getValue()
				{
					return value;
				}
			});
		}
		final Variable[] all = variables.values().toArray(new Variable[0]);
		return new Activity()
		{
			public Process getProcess()
			{
				return null;
			}

			public Plan getPlan()
			{
				return () -> all;
			}

			public Variable getVariable(String name)
			{
				return variables.get(name);
			}
		};
	}

	public static Form form(final String name, final String path)
	{
		return new Form()
		{
			public String getName()
			{
				return name;
			}

			public String getPath()
			{
				return path;
			}
		};
	}
}
