/*
 * Stand-in for the workflow engine's XML helper of a "call program" step, which cannot be had
 * here: writes and parses <callProgram name="..."><argument variable="true|false">value</argument>...
 * with the JDK's XML API.
 */
package com.calravio.workflow;

import com.calravio.workflow.engineintf.WFException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CallProgramXml
{
	private String programName = "";
	private final List<Argument> args = new ArrayList<>();

	public CallProgramXml()
	{
	}

	public CallProgramXml(String xml) throws WFException
	{
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			programName = root.getAttribute("name");
			NodeList nodes = root.getElementsByTagName("argument");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Element e = (Element)nodes.item(i);
				args.add(new Argument(e.getTextContent(), Boolean.parseBoolean(e.getAttribute("variable"))));
			}
		}
		catch (Exception e)
		{
			throw new WFException(e);
		}
	}

	public String getProgramName()
	{
		return programName;
	}

	public void setProgramName(String programName)
	{
		this.programName = programName;
	}

	public void addArgument(String value)
	{
		args.add(new Argument(value, false));
	}

	public void addArgumentVariableName(String variableName)
	{
		args.add(new Argument(variableName, true));
	}

	public Collection<Argument> getArgs()
	{
		return args;
	}

	public String serializeToXml() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("callProgram");
		root.setAttribute("name", programName);
		doc.appendChild(root);
		for (Argument a : args)
		{
			Element e = doc.createElement("argument");
			e.setAttribute("variable", String.valueOf(a.isVariableName()));
			e.setTextContent(a.getValue());
			root.appendChild(e);
		}
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	public static class Argument
	{
		private final String value;
		private final boolean variableName;

		Argument(String value, boolean variableName)
		{
			this.value = value;
			this.variableName = variableName;
		}

		public String getValue()
		{
			return value;
		}

		public boolean isVariableName()
		{
			return variableName;
		}
	}
}
