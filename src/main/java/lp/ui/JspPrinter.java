package lp.ui;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import lp.struct.util.LpHtmlPrinter;
import lp.trans.GrounderMessage;
import lp.util.ExceptionAdapter;

/**
 * Prints programs, messages and errors as HTML into a page.
 */
public class JspPrinter extends LpHtmlPrinter<JspWriter> {
	public JspPrinter(JspWriter out) {
		super(out);
	}

	public void showMessage(String message) {
		println("<p class=\"message\">" + escape(message) + "</p>");
	}

	/**
	 * Shows the comment and the exception's message, and for a {@link GrounderMessage} the rule
	 * it comes from, when it has one.
	 */
	public void showError(String comment, Exception e) {
		println("<div class=\"error\"><p>" + escape(comment) + "</p>");
		println("<p>" + escape(e.getMessage() == null ? e.toString() : e.getMessage()) + "</p>");
		if (e instanceof GrounderMessage && ((GrounderMessage) e).getSourceRule() != null) {
			println("<div class=\"code\">");
			write(((GrounderMessage) e).getSourceRule());
			println("</div>");
		}
		println("</div>");
	}

	public void println(String s) {
		try {
			getOut().println(s);
		} catch (IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	/**
	 * Escapes the characters that HTML reads as markup.
	 */
	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
