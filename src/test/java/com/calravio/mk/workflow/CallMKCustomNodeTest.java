/*
 * Exercises the parameter table of CallMKCustomNode through its Swing TableModel and its perform
 * actions, then round-trips a step through getArguments and setArguments and checks
 * validateChanges. Each test gets its node from node(). A fresh node starts with the session row
 * at row 0. As the assertions read the table, column 0 holds the 1-based row number, column 1 the
 * name, column 2 the value and column 3 the argument type.
 */
package com.calravio.mk.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.workflow.StandInEngine;

import java.text.MessageFormat;

import javax.swing.table.TableModel;

import org.junit.Test;

public class CallMKCustomNodeTest
{
	private static CallMKCustomNode node(boolean editMode) throws Exception
	{
		CallMKCustomNode node = new CallMKCustomNode();
		// The activity built here has no variables, and the resource bundle package is the empty
		// string.
		node.init(StandInEngine.activity(), editMode, "");
		// Only the call matters, not the returned component; the tests read paramsTable after it.
		node.getUI();
		return node;
	}

	@Test
	public void editsRows() throws Exception
	{
		CallMKCustomNode node = node(true);
		TableModel model = node.paramsTable.getModel();
		assertEquals(CallMKCustomNode.ARGUMENT_SESSION, model.getValueAt(0, 1));
		// With no program chosen, adding is refused and only the session row remains.
		node.performAdd();
		assertEquals(1, model.getRowCount());

		node.ProgramNameCombo.setSelectedItem("MKD");
		node.performAdd();
		node.performAdd();
		model.setValueAt("a", 1, 1);
		model.setValueAt("b", 2, 1);
		node.paramsTable.setRowSelectionInterval(2, 2);
		node.performUp();
		assertEquals("b", model.getValueAt(1, 1));
		// Moving renumbers column 0, so "b", moved from row 2 to row 1, now shows 2.
		assertEquals(Integer.valueOf(2), model.getValueAt(1, 0));
		node.performDown();
		assertEquals("b", model.getValueAt(2, 1));
		assertEquals(Integer.valueOf(3), model.getValueAt(2, 0));
		// The session row stays pinned: it cannot move down, row 1 cannot move above it, and below
		// it cannot be removed.
		node.paramsTable.setRowSelectionInterval(0, 0);
		node.performDown();
		assertEquals(CallMKCustomNode.ARGUMENT_SESSION, model.getValueAt(0, 1));
		node.paramsTable.setRowSelectionInterval(1, 1);
		node.performUp();
		assertEquals(CallMKCustomNode.ARGUMENT_SESSION, model.getValueAt(0, 1));

		node.paramsTable.setRowSelectionInterval(0, 0);
		node.performRemove();
		assertEquals(3, model.getRowCount());
		node.paramsTable.setRowSelectionInterval(1, 1);
		// Removing row 1 pulls "b" up and renumbers it from 3 to 2.
		node.performRemove();
		assertEquals("b", model.getValueAt(1, 1));
		assertEquals(Integer.valueOf(2), model.getValueAt(1, 0));

		model.setValueAt("v", 1, 2);
		// Switching the type to a variable clears the value "v" typed before it.
		model.setValueAt(CallMKCustomNode.VARIABLE_ARG_TYPE, 1, 3);
		assertEquals("", model.getValueAt(1, 2));
		assertTrue(model.isCellEditable(1, 2));
		assertFalse(model.isCellEditable(1, 0));
		// A node opened outside edit mode makes even the value column read-only.
		assertFalse(node(false).paramsTable.getModel().isCellEditable(0, 2));
	}

	@Test
	public void savesAndReopens() throws Exception
	{
		CallMKCustomNode node = node(true);
		node.ProgramNameCombo.setSelectedItem("MKD");
		TableModel model = node.paramsTable.getModel();
		model.setValueAt("S1", 0, 2);
		node.performAdd();
		model.setValueAt("id", 1, 1);
		model.setValueAt("42", 1, 2);
		node.performAdd();
		model.setValueAt("who", 2, 1);
		model.setValueAt(CallMKCustomNode.VARIABLE_ARG_TYPE, 2, 3);
		model.setValueAt("customer", 2, 2);
		node.performAdd();
		// Row 3 keeps an empty name and row 4 a value with a slash, and both must survive the
		// round trip.
		model.setValueAt("7", 3, 2);
		node.performAdd();
		model.setValueAt("path", 4, 1);
		model.setValueAt("a/b", 4, 2);

		CallMKCustomNode reopened = node(true);
		reopened.setArguments(node.getArguments());
		assertEquals("MKD", reopened.getProgramName());
		TableModel again = reopened.paramsTable.getModel();
		assertEquals(5, again.getRowCount());
		for (int row = 0; row < 5; row++)
			for (int col = 0; col < 4; col++)
				assertEquals(model.getValueAt(row, col), again.getValueAt(row, col));
	}

	@Test
	public void validatesEmptyValues() throws Exception
	{
		CallMKCustomNode node = node(true);
		assertNull(node.validateChanges()[0]);
		node.ProgramNameCombo.setSelectedItem("MKD");
		node.performAdd();
		node.performAdd();
		TableModel model = node.paramsTable.getModel();
		model.setValueAt("v", 1, 2);
		model.setValueAt(" ", 2, 2);
		// The message names 3, the 1-based number of the row holding only a blank.
		assertEquals(MessageFormat.format(Resources.get("ERROR_EMPTY_PARAMETERS"), 3), node.validateChanges()[0]);
		model.setValueAt("w", 2, 2);
		assertNull(node.validateChanges()[0]);

		// A variable row edited when the process has no variables.
		model.setValueAt(CallMKCustomNode.VARIABLE_ARG_TYPE, 2, 3);
		node.paramsTable.setRowSelectionInterval(2, 2);
		node.paramsTable.editCellAt(2, 2);
		node.paramsTable.getCellEditor().stopCellEditing();
		assertEquals(MessageFormat.format(Resources.get("ERROR_EMPTY_PARAMETERS"), 3), node.validateChanges()[0]);
	}

	@Test
	public void missingLabelGivesMarker()
	{
		// An unknown key gives a visible marker text instead of null or an exception.
		assertEquals("Missing resource: NO_SUCH_KEY", Resources.get("NO_SUCH_KEY"));
	}
}
