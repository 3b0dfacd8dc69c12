/*
 * Drives CallMKFormHandler end to end. Each test builds a call-program step with CallProgramXml
 * and hands its XML over as the form path. It then reads the command line that the started program
 * writes to the file named by MK_PROGRAM_LOG. Logins live in a throwaway Preferences node under
 * LOGIN, as user/encrypted password/server/domain/system. Tests that need the login dialog call
 * answer() before open(), so a background thread finds the dialog and clicks or types into it on
 * the event thread. setUp deletes the log first, so started() sees only this test's program.
 */
package com.calravio.mk.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.workflow.CallProgramXml;
import com.calravio.workflow.EncryptorImpl;
import com.calravio.workflow.StandInEngine;
import com.calravio.workflow.engineintf.Activity;
import com.calravio.workflow.engineintf.Form;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CallMKFormHandlerTest
{
	private static final File LOG = new File(System.getenv("MK_PROGRAM_LOG"));
	private static final String LOGIN = "MKServerWfInAblerID";

	private final Activity activity = StandInEngine.activity("orderId=4711", "customer=ACME");
	private final CallMKFormHandler handler = new CallMKFormHandler();
	private Preferences pref;

	@Before
	public void setUp() throws Exception
	{
		LOG.delete();
		pref = Preferences.userRoot().node("callmk-test");
	}

	@After
	public void tearDown() throws Exception
	{
		pref.removeNode();
	}

	private void storeLogin(String domain) throws Exception
	{
		// URL-safe Base64 never holds "/", so the slash-joined fields stay separable.
		pref.put(LOGIN, "alice/" + new EncryptorImpl().encrypt("pw") + "/srv/" + domain + "/sys");
	}

	private boolean open(String program, String formName) throws Exception
	{
		CallProgramXml xml = new CallProgramXml();
		xml.setProgramName(program);
		xml.addArgument("S1");
		// These are the argument texts as the node writes them. "S1" is the session and "/id/42"
		// gives -q id=42. "//7" has an empty name (-q =7), and "/path/a/b" splits only at its
		// first two slashes, giving path=a/b. The variable entry "/who/customer" resolves customer
		// to ACME.
		xml.addArgument("/id/42");
		xml.addArgumentVariableName("/who/customer");
		xml.addArgument("//7");
		xml.addArgument("/path/a/b");
		return handler.handleForm(StandInEngine.form(formName, xml.serializeToXml()), "", activity, null, pref, null);
	}

	/** The line the started program wrote, or "" when none started. */
	private static String started() throws Exception
	{
		// The program starts asynchronously, so this waits up to 100 × 50 ms = 5 s for the log to
		// get content before reading it.
		for (int i = 0; i < 100 && LOG.length() == 0; i++)
			Thread.sleep(50);
		return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath())).trim() : "";
	}

	/** Answers, on the event thread, the next dialog that opens. */
	private static void answer(final Consumer<Container> action)
	{
		new Thread(() -> {
			// Polls for up to 200 × 50 ms = 10 s; if no dialog shows by then, the thread ends
			// without acting.
			for (int i = 0; i < 200; i++)
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
					{
						SwingUtilities.invokeLater(() -> action.accept(((JDialog)w).getContentPane()));
						return;
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}).start();
	}

	private static void walk(Container pane, Consumer<Component> action)
	{
		for (Component c : pane.getComponents())
		{
			action.accept(c);
			if (c instanceof Container)
				walk((Container)c, action);
		}
	}

	private static void click(Container pane, String label)
	{
		walk(pane, c -> {
			if (c instanceof AbstractButton && label.equals(((AbstractButton)c).getText()))
				((AbstractButton)c).doClick();
		});
	}

	/** Types the texts into the enabled text fields, in their order. */
	private static void type(Container pane, String... texts)
	{
		// A one-element array is a counter the lambda can change; more enabled fields than texts
		// would throw ArrayIndexOutOfBoundsException.
		int[] next = {0};
		walk(pane, c -> {
			if (c instanceof JTextComponent && c.isEnabled())
				((JTextComponent)c).setText(texts[next[0]++]);
		});
	}

	@Test
	public void startsMKDWithStoredLogin() throws Exception
	{
		storeLogin("dom");
		// The form name differs in case from "client.callmk." and carries a suffix, yet it is
		// still handled.
		assertTrue(open("MKD", "Client.callmk.step"));
		assertEquals("MKD -u alice -r srv -m dom -p pw -y sys -g S1 -q id=42 -q who=ACME -q =7 -q path=a/b", started());
	}

	@Test
	public void startsCWWithSessionOnly() throws Exception
	{
		storeLogin("");
		CallProgramXml xml = new CallProgramXml();
		xml.setProgramName("CW");
		xml.addArgumentVariableName("orderId");
		// For CW only the session value reaches the command line, and the /id/42 argument is
		// dropped. The empty stored domain gives a bare "/d=".
		xml.addArgument("/id/42");
		handler.handleForm(StandInEngine.form("client.callmk.", xml.serializeToXml()), "", activity, null, pref, null);
		assertEquals("CW /u=alice /s=srv /d= /p=pw /y=sys /g=4711", started());
	}

	@Test
	public void leavesOtherForms() throws Exception
	{
		storeLogin("dom");
		assertFalse(open("MKD", "client.other"));
		// Gives a program started by mistake time to create the log.
		Thread.sleep(300);
		assertFalse(LOG.exists());
	}

	@Test(timeout = 20000)
	public void asksForLoginAndRemembersIt() throws Exception
	{
		answer(pane -> click(pane, Resources.get("BUTTON_CANCEL")));
		open("MKD", "client.callmk.");
		assertTrue(handler.isCanceled());
		Thread.sleep(300);
		assertFalse(LOG.exists());

		answer(pane -> {
			// Texts go into the enabled fields in walk order: user, server, domain, password and
			// system.
			type(pane, "alice", "srv", "dom", "pw", "sys");
			click(pane, Resources.get("LABEL_REMEMBER"));
			click(pane, Resources.get("BUTTON_OK"));
		});
		open("MKD", "client.callmk.");
		assertTrue(started().startsWith("MKD -u alice -r srv -m dom -p pw -y sys -g S1"));
		String stored = pref.get(LOGIN, "");
		assertTrue(stored.startsWith("alice/") && stored.endsWith("/srv/dom/sys"));
		// The stored password is not the plain text.
		assertFalse(stored.contains("/pw/"));

		LOG.delete();
		// No answer thread is started here, so this open must reuse the remembered login without a
		// dialog.
		open("MKD", "client.callmk.");
		assertTrue(started().startsWith("MKD -u alice -r srv -m dom -p pw -y sys -g S1"));
	}

	@Test(timeout = 20000)
	public void resolvesProgramPath() throws Exception
	{
		storeLogin("dom");
		// The preference key is the program name without its closing brace, and its value is the
		// file to run.
		pref.put("{Pref_MKD", new File("stubs/bin/MKD").getAbsolutePath());
		open("{Pref_MKD}", "client.callmk.");
		assertTrue(started().startsWith("MKD -u alice"));
		LOG.delete();

		pref.put("{Pref_MKD", new File("stubs/bin/none").getAbsolutePath());
		open("{Pref_MKD}", "client.callmk.");
		// A path to a missing file makes the handler drop the entry.
		assertNull(pref.get("{Pref_MKD", null));

		// With the entry gone, the next open asks in a dialog, and cancelling it starts nothing.
		answer(pane -> click(pane, Resources.get("BUTTON_CANCEL")));
		open("{Pref_MKD}", "client.callmk.");
		assertTrue(handler.isCanceled());
		Thread.sleep(300);
		assertFalse(LOG.exists());
	}

	@Test
	public void servletHandsOnCallProgramForms() throws Exception
	{
		Form form = StandInEngine.form("Client.CallProgram.step", "path");
		// The servlet variant returns a CallProgram form's path and returns null for callmk forms.
		assertEquals("path", handler.handleForm(form, "", activity, null, "u", "p"));
		assertNull(handler.handleForm(StandInEngine.form("client.callmk.", "path"), "", activity, null, "u", "p"));
	}
}
