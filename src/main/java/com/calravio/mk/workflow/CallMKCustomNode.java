/*
 * Builds and drives a Swing editing panel for a workflow node that calls one of two programs, CW
 * or MKD, with an ordered list of arguments. The host must call init first, because getUI reads
 * the stored activity, and getUI must run before setArguments or getArguments, since both use the
 * combos and table it creates. A table model holds one row per argument. Row 0 is always the
 * session argument, and every later row is stored as "/key/value" in the program-call XML. A
 * shared cell editor gives each row a text field or a variable picker, chosen from the row's type
 * column.
 */
package com.calravio.mk.workflow;

import com.calravio.workflow.CallProgramXml;
import com.calravio.workflow.customnodeintf.CustomNode;
import com.calravio.workflow.engineintf.Activity;
import com.calravio.workflow.engineintf.Process;
import com.calravio.workflow.engineintf.Variable;
import com.calravio.workflow.engineintf.WFException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CallMKCustomNode extends Box implements CustomNode
{
	/**
	 * Returned by getNodeIdentifier as this node's identifier.
	 */
	private static final String CALL_PROG_FORM_NAME = "Client.callmk.";

	/**
	 * These four labels are shown in the UI and also stored as cell values. The model compares
	 * cells to these exact strings, so the type and key columns only work while they hold these
	 * labels.
	 */
	protected static final String CONSTANT_ARG_TYPE = Resources.get("LABEL_CONSTANT");
	protected static final String VARIABLE_ARG_TYPE = Resources.get("LABEL_UDA");
	protected static final String ARGUMENT_SESSION = Resources.get("LABEL_SESSION");
	protected static final String ARGUMENT_KEYVAL = Resources.get("LABEL_KEY");
	/**
	 * setArguments selects index 0 for CW, ignoring case, and index 1 for any other stored name.
	 */
	protected static final String PROGRAM_CW = "CW";
	protected static final String PROGRAM_MKD = "MKD";

	/**
	 * Gates the four row buttons and, through ArgsTableModel.isCellEditable, every editable cell.
	 */
	protected boolean editMode;
	protected Activity activity;

	protected JTable paramsTable;
	
	protected JComboBox	variableCombo;
	protected JComboBox		argTypeCombo;
	protected JComboBox		ProgramNameCombo;
    /**
     * Serves as the editor of the key column (column 1) in every model that setTableModel
     * installs.
     */
    public JTextField argument;
    public boolean FirstTime = false;
	
	public CallMKCustomNode()
	{
		super(BoxLayout.Y_AXIS);
        argument = new JTextField(20);
        FirstTime = true;
	}
	
	/**
	 * Only stores its inputs and sets the resource package, but getUI depends on the activity
	 * stored here.
	 */
	public void init(Activity activity, boolean editMode, String resourceBundlePkgName) 
	{
		Resources.setResourceBundlePackageName(resourceBundlePkgName);
		this.activity = activity;
		this.editMode = editMode;
	}

	public void cleanUp()
	{
	}


	public String getDisplayName()
	{
		return Resources.get("NODE_NAME");
	}


	public String getHelpFileName()
	{
		return "MK\\CallMKCustomNodeHelp.html";
	}
	
	public String getNodeIdentifier()
	{
		return CALL_PROG_FORM_NAME;
	}


	/**
	 * Writes the selected program name, then each table row in display order, into a new XML
	 * helper. Any serialization failure is wrapped in WFException.
	 */
	public String getArguments() throws WFException
	{
		CallProgramXml xmlHelper = new CallProgramXml();
		xmlHelper.setProgramName(getProgramName());
		
		ArgsTableModel model = (ArgsTableModel)paramsTable.getModel();
		model.putArgsInXml(xmlHelper);
		
		try
		{
			return xmlHelper.serializeToXml();
		}
		catch (Throwable e)
		{
			throw new WFException(e);
		}
	}


	/**
	 * Parses the stored XML, selects the matching program entry and swaps in a table model filled
	 * from the stored arguments. setName only sets the combo's component name; the
	 * setSelectedIndex calls choose the shown program. Parse and UI errors are all wrapped in
	 * WFException.
	 */
	public void setArguments(String arguments) throws WFException
	{
		
		try
		{
			CallProgramXml xmlHelper = new CallProgramXml(arguments);
			ProgramNameCombo.setName(xmlHelper.getProgramName());
			if (xmlHelper.getProgramName().equalsIgnoreCase(PROGRAM_CW)) 
			{
				ProgramNameCombo.setSelectedIndex(0);
			}
			else
			{
				ProgramNameCombo.setSelectedIndex(1);	
			}
			setTableModel(new ArgsTableModel(this,xmlHelper));

		}
		catch (Throwable e)
		{
			throw new WFException(e);
		}
	}

	protected String getProgramName()
	{
		return ProgramNameCombo.getSelectedItem().toString();
	}
	
	/**
	 * Creates new combos on each call. The variable picker lists the process's variables, or the
	 * plan's variables when the activity has no process, so the editor also works at design time.
	 */
	protected void initCombos() throws WFException
	{
		argTypeCombo = new JComboBox();
		argTypeCombo.addItem(CONSTANT_ARG_TYPE);
		argTypeCombo.addItem(VARIABLE_ARG_TYPE);
		
		
		ProgramNameCombo = new JComboBox();
		ProgramNameCombo.addItem(PROGRAM_CW);
		ProgramNameCombo.addItem(PROGRAM_MKD);
		
		
		Process process = activity.getProcess();		
		
		variableCombo = new JComboBox();
		Variable[] variables = null;

		if(process == null)
		{
			variables = activity.getPlan().getVariables();
		}
		else
		{
			variables = process.getVariables();
		}

		for (int i = 0; i < variables.length; i++)
		{
			variableCombo.addItem(variables[i].getName());
		}
	}

	/**
	 * Called whenever the model is replaced. It installs a new column model with model columns 0
	 * (row number), 1 (key), 2 (value) and 3 (argument type). The widths are preferred widths. The
	 * value column's editor shares variableCombo, so every model uses the same picker.
	 */
	private void setTableModel(TableModel tableModel)
	{
		paramsTable.setModel(tableModel);

		TableColumnModel columnModel = new DefaultTableColumnModel();

		// creating number column
		TableColumn column = new TableColumn(0, 30, new DefaultTableCellRenderer(), null);
		((DefaultTableCellRenderer)column.getCellRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		column.setHeaderValue(Resources.get("LABEL_NUMBER"));
		columnModel.addColumn(column);

		// creating the arguments hint column
		column = new TableColumn(1, 60, null, new DefaultCellEditor(argument));
		column.setHeaderValue(Resources.get("LABEL_ARGUMENTS"));
		columnModel.addColumn(column);

		// creating the constant / variable value column
		column = new TableColumn(ArgsTableModel.CONST_VARIABLE_VALUE_COL, 80, null, new SimpleCellEditor(this, paramsTable, variableCombo));
		column.setHeaderValue(Resources.get("LABEL_VALUE"));
		columnModel.addColumn(column);

		// creating the argument type column
		column = new TableColumn(ArgsTableModel.CONST_VARIABLE_COMBO_COL, 60, null, new DefaultCellEditor(argTypeCombo));
		column.setHeaderValue(Resources.get("LABEL_ARGUMENT_TYPE"));
		columnModel.addColumn(column);

		paramsTable.setColumnModel(columnModel);
	}


	

	/**
	 * Builds the combos first, because the program panel embeds ProgramNameCombo. removeAll clears
	 * earlier content, so repeated calls do not stack panels. A fresh model always starts with the
	 * session row at index 0.
	 */
	public Component getUI() throws WFException
	{
		initCombos();

		// program name panel
		Container programNamePane = Box.createHorizontalBox();
		programNamePane.add(Box.createHorizontalGlue());
		programNamePane.add(new JLabel(Resources.get("LABEL_PROGRAM_NAME")));
		programNamePane.add(Box.createHorizontalStrut(5));
		programNamePane.add(ProgramNameCombo);
		programNamePane.add(Box.createHorizontalGlue());

		paramsTable = new JTable();
		setTableModel(new ArgsTableModel(this));

		paramsTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
		paramsTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

		// up button
		JButton upButton = new JButton(Resources.get("BUTTON_UP"));
		// A wide maximum with the natural height lets the vertical boxes stretch all four buttons
		// to the same width without making them taller.
		Dimension maximumSize = new Dimension(1000, upButton.getMaximumSize().height);
		upButton.setMaximumSize(maximumSize);
		upButton.setEnabled(editMode);
		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				performUp();
			}
		});

		// down button
		JButton downButton = new JButton(Resources.get("BUTTON_DOWN"));
		downButton.setMaximumSize(maximumSize);
		downButton.setEnabled(editMode);
		downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				performDown();
			}
		});

		// Add button
		JButton addButton = new JButton(Resources.get("BUTTON_ADD"));
		addButton.setMaximumSize(maximumSize);
		addButton.setEnabled(editMode);
		addButton.setActionCommand("Add");
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				performAdd();
			}
		});

		// Remove button
		JButton removeButton = new JButton(Resources.get("BUTTON_REMOVE"));
		removeButton.setMaximumSize(maximumSize);
		removeButton.setEnabled(editMode);
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				performRemove();
			}
		});

		Container leftButtonPane = Box.createVerticalBox();
		leftButtonPane.add(Box.createVerticalGlue());
		leftButtonPane.add(Box.createVerticalStrut(5));
		leftButtonPane.add(upButton);
		leftButtonPane.add(Box.createVerticalStrut(5));
		leftButtonPane.add(downButton);
		leftButtonPane.add(Box.createVerticalStrut(5));
		leftButtonPane.add(Box.createVerticalGlue());

		Container rightButtonPane = Box.createVerticalBox();
		rightButtonPane.add(Box.createVerticalGlue());
		rightButtonPane.add(Box.createVerticalStrut(5));
		rightButtonPane.add(addButton);
		rightButtonPane.add(Box.createVerticalStrut(5));
		rightButtonPane.add(removeButton);
		rightButtonPane.add(Box.createVerticalStrut(5));
		rightButtonPane.add(Box.createVerticalGlue());

		

		// parameters table panel
		JComponent paramsTablePane = Box.createHorizontalBox();
		paramsTablePane.setBorder(BorderFactory.createTitledBorder(Resources.get("LABEL_ARGUMENTS")));
		paramsTablePane.add(Box.createHorizontalGlue());
		paramsTablePane.add(leftButtonPane);
		paramsTablePane.add(Box.createHorizontalStrut(5));
		paramsTablePane.add(new JScrollPane(paramsTable));
		paramsTablePane.add(Box.createHorizontalStrut(5));
		paramsTablePane.add(rightButtonPane);
		paramsTablePane.add(Box.createHorizontalGlue());
		// Caps the panel's width at 500 pixels while leaving its height free, so the table does
		// not spread across a wide dialog.
		paramsTablePane.setMaximumSize(new Dimension(500, paramsTablePane.getMaximumSize().height));

		
		removeAll();
		

		ArgsTableModel model = (ArgsTableModel)paramsTable.getModel();
		// The session row is numbered 1, starts as a constant with an empty value, and is the row
		// that the up, down and remove actions protect.
		model.addRow(new Object[] {new Integer(1), ARGUMENT_SESSION, "", CONSTANT_ARG_TYPE});
		
		add(Box.createVerticalGlue());
		add(programNamePane);
		add(Box.createVerticalGlue());
		add(paramsTablePane);
		add(Box.createVerticalGlue());

		validate();
		
		return this;
	}


	


	/**
	 * Moves the selected row up one place and keeps it selected. The model's moveRow renumbers
	 * column 0, so selecting row 3 of 4 leaves it at index 2 numbered 3.
	 */
	protected void performUp()
	{
		ArgsTableModel model = (ArgsTableModel)paramsTable.getModel();
		int row = paramsTable.getSelectedRow();
		// Row 0, the session row, stays first, so rows 0 and 1 never move up; -1 means no selection.
		if (row > 1)
		{
			model.moveRow(row, row, row-1);
			paramsTable.setRowSelectionInterval(row-1, row-1);
		}

	}


	/**
	 * The upper bound keeps the last row in place. For example, with 4 rows only rows 1 and 2 can
	 * move down.
	 */
	protected void performDown()
	{
		ArgsTableModel model = (ArgsTableModel)paramsTable.getModel();
		int row = paramsTable.getSelectedRow();
		// Row 0, the session row, stays first.
		if (row > 0 && row < model.getRowCount() - 1)
		{
			model.moveRow(row, row, row+1);
			paramsTable.setRowSelectionInterval(row+1, row+1);
		}
	}


	/**
	 * Adding only works while MKD is selected; with CW selected the button does nothing. A new row
	 * gets the next number, an empty key and value, and the constant type.
	 */
	protected void performAdd()
	{
		if(ProgramNameCombo.getSelectedItem().toString().equalsIgnoreCase(PROGRAM_MKD))
		{
			ArgsTableModel model = (ArgsTableModel)paramsTable.getModel();
			model.addNewRow();
		}
	}

	/**
	 * Row 0 (session) cannot be removed, and -1 (no selection) is ignored. Clearing the selection
	 * keeps a stale index from pointing past the shortened table.
	 */
	protected void performRemove()
	{
		ArgsTableModel model = (ArgsTableModel)paramsTable.getModel();
		int row = paramsTable.getSelectedRow();
		if (row > 0)
		{
			model.removeRow(row);
			paramsTable.clearSelection();
		}

	}

	/**
	 * The table is only checked once a program is selected, so at most one message is reported.
	 * The result always has one element, which is null when nothing failed.
	 */
	public String[] validateChanges()
	{
		String errorMessage = null;
		
		if(ProgramNameCombo.getSelectedIndex() == -1)
		{
			errorMessage = Resources.get("ERROR_EMPTY_PROGRAM");
		}

		if (errorMessage == null)
		{
			errorMessage = ((ArgsTableModel)paramsTable.getModel()).validateChanges();
		}

		return new String[] { errorMessage };
	}


	/**
	 * Table data behind the argument list. It keeps row numbers in column 0 equal to position + 1
	 * and clears a row's value whenever its type changes. It also converts rows to and from the
	 * "/key/value" form stored in the XML.
	 */
	protected static class ArgsTableModel extends DefaultTableModel
	{
		/**
		 * getColumnCount returns this fixed count, although the model is built without column
		 * identifiers.
		 */
		private static final int COL_COUNT = 4;
		
		private static final int CONST_VARIABLE_COMBO_COL = 3;
		private static final int CONST_VARIABLE_VALUE_COL = 2;
		
		
		private static final int ARGUMENT_TYPE = 1;
		
		
		
		
		/**
		 * Read for its editMode flag and its table during validation.
		 */
		private final CallMKCustomNode node;

		public ArgsTableModel(CallMKCustomNode node)
		{
			this.node = node;
		}

		public ArgsTableModel(CallMKCustomNode node,CallProgramXml formPathXml)
		{
			this.node = node;
			setModelFromXml(formPathXml);
		}

		

		public void addNewRow()
		{
			addRow(new Object[] {new Integer(getRowCount() + 1), "" , "", CONSTANT_ARG_TYPE});
		}

		/**
		 * The number column is renumbered after the move, so the numbers follow positions and do
		 * not travel with the rows.
		 */
		public void moveRow(int start, int end, int to)
		{
			super.moveRow(start, end, to);

			renumber();
		}

		/**
		 * Renumbers after deleting, so removing the row numbered 2 of 4 leaves rows numbered 1, 2,
		 * 3.
		 */
		public void removeRow(int row)
		{
			super.removeRow(row);

			renumber();
			this.fireTableRowsDeleted(row, row);
		}

		
		/**
		 * Writes through the setValueAt override, but column 0 is never the type column, so no
		 * value is cleared here.
		 */
		private void renumber()
		{
			for (int i = 0; i < getRowCount(); i++)
				setValueAt(new Integer(i + 1), i, 0);

		}

		public int getColumnCount()
		{
			return COL_COUNT;
		}

		/**
		 * The number column is never editable; all other columns are editable only in edit mode.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return column != 0 && node.editMode;
		}

		/**
		 * A value that suits one type does not suit the other, so changing the type cell clears
		 * the value cell. For example, switching Constant to the variable type turns "42" into "".
		 * Re-selecting the same type, or a type cell that was null, leaves the value alone.
		 */
		public void setValueAt(Object newValue, int row, int col)
		{
			if(col == CONST_VARIABLE_COMBO_COL)
			{
				Object prevValue = super.getValueAt(row, col);
				if(prevValue != null && !prevValue.equals(newValue))
				{
					super.setValueAt("", row, CONST_VARIABLE_VALUE_COL);
				}
			}

			super.setValueAt(newValue, row, col);
		}

		/**
		 * The first stored argument always becomes the session row. Every later one is split on
		 * "/": the key runs to the second "/", and the value is the rest. For example, "/id/42"
		 * gives key "id" and value "42", "//7" gives key "" and value "7", and "/k/a/b" gives key
		 * "k" and value "a/b".
		 */
		protected void setModelFromXml(CallProgramXml formPathXml)
		{
			int Count = 0;
			for (Iterator i = formPathXml.getArgs().iterator(); i.hasNext();)
			{
				String ArgVal = "";
				String KeyVal = "";
				int CountArg = 0;
				CallProgramXml.Argument a = (CallProgramXml.Argument) i.next();
				String type = CONSTANT_ARG_TYPE;
				if (a.isVariableName())
				{
					type = VARIABLE_ARG_TYPE;
				}
				// Count, not the value's form, picks the session row: the first stored argument is
				// kept whole as the value.
				if(Count == 0)
				{
					addRow(new Object[] { new Integer(getRowCount() + 1), ARGUMENT_SESSION, a.getValue(), type});					
				}
				else
				{
					 // value is stored as "/key/value"
					 StringTokenizer st = new StringTokenizer(a.getValue(), "/", true);
			         while (st.hasMoreTokens()) 
			         {
			        	 String token = st.nextToken();
			        	 // The tokenizer returns the "/" separators as tokens, and only the first
			        	 // two are counted; later ones are added to the value. A value with no
			        	 // leading slash, such as "abc", gives an empty key and value "abc", and
			        	 // "/id" gives key "id" with an empty value.
			        	 if (CountArg < 2 && token.equals("/")) CountArg = CountArg + 1;
			        	 else if (CountArg == 1) KeyVal = token;
			        	 else ArgVal = ArgVal + token;
			         }
			         addRow(new Object[] { new Integer(getRowCount() + 1), KeyVal , ArgVal, type });
				}
				Count = Count + 1;
			}
		}


		
		/**
		 * The reverse of setModelFromXml. A row whose key cell holds the session label is written
		 * bare; every other row is written as "/" + key + "/" + value, so key "id" with value "42"
		 * becomes "/id/42". The type column decides whether it is added as a variable name or a
		 * constant.
		 */
		protected void putArgsInXml(CallProgramXml helper)
		{
			for (int i = 0; i < getRowCount(); i++)
			{
				String argType = (String)getValueAt(i, CONST_VARIABLE_COMBO_COL);
				String KeyVal = (String)getValueAt(i, 1);
				String val = (String)getValueAt(i, CONST_VARIABLE_VALUE_COL);
				if (VARIABLE_ARG_TYPE.equals(argType))
				{
					if (ARGUMENT_SESSION.equals(KeyVal))
					{
						helper.addArgumentVariableName(val);	
					}
					else
					{
						helper.addArgumentVariableName("/" + KeyVal + "/" + val);
					}
				}
				else
				{
					if (ARGUMENT_SESSION.equals(KeyVal))
					{
						helper.addArgument(val);	
					}
					else
					{
						val = "/" + KeyVal + "/" + val;
						helper.addArgument(val);
					}
				}
			}
			
		}

		/**
		 * Starts at row 1, so the session value may be empty. The numbers of rows with blank or
		 * whitespace-only values are passed in order as the message arguments; for example, blank
		 * rows 2 and 4 become {0}=2 and {1}=4.
		 */
		public String validateChanges()
		{
			String errorMessage = null;

	        // validate that each parameter has value that are not empty
			Collection emptyParms = new ArrayList();
			for (int i = 1; i < node.paramsTable.getRowCount(); i++)
			{
				String s = (String)node.paramsTable.getValueAt(i, CONST_VARIABLE_VALUE_COL);
				if (s.trim().length() == 0)
					emptyParms.add(node.paramsTable.getValueAt(i, 0));
			}

			if (emptyParms.size() > 0)
			{
				Object[] args = emptyParms.toArray();
				errorMessage = MessageFormat.format(Resources.get("ERROR_EMPTY_PARAMETERS"), args);
			}

			return errorMessage;
		}
	}

	/**
	 * The single editor for the value column. It delegates to the inherited variable-combo editor
	 * for rows typed as variables and to a private text-field editor for constant rows, reading
	 * the row's type column each time.
	 */
	protected static class SimpleCellEditor extends DefaultCellEditor
	{
		private JTextField constantTextField;
		private DefaultCellEditor textEditor;
		JTable table;
		private final CallMKCustomNode node;
	 
		public SimpleCellEditor(CallMKCustomNode node,final JTable _table,JComboBox variableCombo)
		{
			super(variableCombo);
			this.node = node;
			
			constantTextField = new JTextField(20);
			table = _table;
			
			// Commits the typed text when the field loses focus, so a value is stored even when
			// the user clicks elsewhere instead of pressing Enter.
			FocusAdapter focusAdapter = new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					int row = table.getEditingRow();
					int column = table.getEditingColumn();
					if (row != -1 && column != -1)
					{
						 table.getCellEditor(row, column).stopCellEditing();
					}
				}
			};
			
			constantTextField.addFocusListener(focusAdapter);
			
			textEditor = new DefaultCellEditor(constantTextField);
			   
			// Picking a variable ends editing at once, so the choice is stored without a further
			// click.
			variableCombo.addItemListener(new ItemListener()
			{
			 public void itemStateChanged(ItemEvent e)
			 {
			  if (e.getStateChange() == ItemEvent.SELECTED)
			  {
			   int row = table.getEditingRow();
			   int column = table.getEditingColumn();
			   if (row != -1 && column != -1)
			    table.getCellEditor(row, column).stopCellEditing();
			  }
			 }
			});
		}
	 

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if(((String)table.getValueAt(row, ArgsTableModel.CONST_VARIABLE_COMBO_COL)).equalsIgnoreCase(VARIABLE_ARG_TYPE))
			{
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
			else
			{
				return textEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		}
	 
	 
		/**
		 * Chooses the editor by the type of the table's selected row, or of row 0 when nothing is
		 * selected, which is the session row. The value comes from the editor that matches that
		 * type.
		 */
		public Object getCellEditorValue()
		{
			int row = table.getSelectedRow();
			if(row < 0)
			{
				row = 0;
			}
			if(((String)table.getValueAt(row, ArgsTableModel.CONST_VARIABLE_COMBO_COL)).equalsIgnoreCase(VARIABLE_ARG_TYPE))
			{
				// With no variable to pick, the combo gives null; the value is then empty.
				Object value = super.getCellEditorValue();
				return value == null ? "" : value;
			}
			else
			{
				return textEditor.getCellEditorValue();
			}
		}
	}
}
