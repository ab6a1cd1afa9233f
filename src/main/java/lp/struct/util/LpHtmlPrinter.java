/*
 * Emits logic programs as HTML by wrapping each constant, variable, function and predicate in a
 * span whose class names its kind. Punctuation and the arrow go through one span helper, and each
 * top-level rule becomes a paragraph. The inherited layout of rules and argument lists calls the
 * overridden hooks, so nested rules and their parentheses keep their structure. Dynamic and
 * evolving programs are written as numbered div groups of rules.
 */
package lp.struct.util;

import java.io.StringWriter;
import java.io.Writer;

import lp.struct.LpConstant;
import lp.struct.LpFunction;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpVariable;
import lp.unit.DynamicLogicProgram;
import lp.unit.EvolpProgram;
import lp.unit.LogicProgram;

/**
 * A subclass of the {@link EvolpPrettyPrinter} that prints the rules with HTML
 * tags:
 * <code>&lang;span class="constant"&rang;</code>: constants
 * <code>&lang;span class="variable"&rang;</code>: variables
 * <code>&lang;span class="function"&rang;</code>: functions
 * <code>&lang;span class="predicate"&rang;</code>: predicates
 * <code>&lang;span class="punctuation"&rang;</code>: punctuation and the arrow
 * <code>&lang;span class="negLitPrefix"&rang;</code>: the "not" prefix
 */

public class LpHtmlPrinter<W extends Writer> extends EvolpPrettyPrinter<W> {
	public static LpBuffer getBuffer() {
		return new LpBuffer(new LpHtmlPrinter<>(new StringWriter()));
	}

	public static LpBuffer getBuffer(final String arrow, final boolean spaces) {
		return new LpBuffer(new LpHtmlPrinter<>(new StringWriter(), arrow, spaces));
	}

	public LpHtmlPrinter(final W out) {
		this(out, "<-", true);
	}

	public LpHtmlPrinter(final W out, final String arrow, final boolean spaces) {
		super(out, arrow, spaces);
	}

	/**
	 * Programs are numbered from 1 in iteration order. Each rule goes through write, so as a
	 * top-level rule it reaches appendOuterRule and gets its own paragraph.
	 */
	public void append(final DynamicLogicProgram dlp) {
		int i = 1;
		for (final LogicProgram prog : dlp) {
			write("<div class=\"ruleGroup\">\n");
			write("<p class=\"comment\">% Program no. ");
			write(Integer.toString(i));
			write("</p>\n");
			for (final LpRule r : prog) {
				write(r);
			}
			write("</div>\n\n");
			++i;
		}
	}

	/**
	 * The base program's group comes first and is unnumbered, and events are numbered from 1 after
	 * it.
	 */
	public void append(final EvolpProgram evolp) {
		LogicProgram program = evolp.getBaseProgram();
		write("<div class=\"ruleGroup\">\n");
		write("<p class=\"comment\">% Base program</p>\n");
		for (final LpRule r : program) {
			write(r);
		}
		write("</div>\n\n");
		int i = 1;
		for (final LogicProgram event : evolp.getEvents()) {
			write("<div class=\"ruleGroup\">\n");
			write("<p class=\"comment\">% Event no. ");
			write(Integer.toString(i));
			write("</p>\n");
			for (final LpRule r : event) {
				write(r);
			}
			write("</div>\n\n");
			++i;
		}
	}

	/**
	 * Every parenthesis, comma, dot and arrow passes through these two overloads, so changing the
	 * class here changes it for all punctuation.
	 */
	protected void appendPunctuation(final String punctuation) {
		write("<span class=\"punctuation\">");
		write(punctuation);
		write("</span>");
	}

	protected void appendPunctuation(final char punctuation) {
		write("<span class=\"punctuation\">");
		write(punctuation);
		write("</span>");
	}

	protected void beginParen() {
		appendPunctuation('(');
	}

	protected void endParen() {
		appendPunctuation(')');
	}

	protected void comma() {
		appendPunctuation(',');
	}

	/**
	 * The trailing space is written outside the span, so only the word itself is styled.
	 */
	protected void literalPrefix(final boolean positive) {
		if (!positive) {
			write("<span class=\"negLitPrefix\">not</span> ");
		}
	}

	protected void arrow() {
		appendPunctuation(ARROW_STRING);
	}

	protected void dot() {
		appendPunctuation('.');
	}

	/**
	 * The span wraps super.visit, which also counts this term against the open argument list, so
	 * that bookkeeping is kept while markup is added.
	 */
	public void visit(final LpConstant con) {
		write("<span class=\"constant\">");
		super.visit(con);
		write("</span>");
	}

	public void visit(final LpVariable var) {
		write("<span class=\"variable\">");
		super.visit(var);
		write("</span>");
	}

	/**
	 * For a function with arguments, super pushes a new argument counter. The span closes before
	 * the argument list, which the inherited compound-term visit writes afterwards, so only the
	 * name is inside it.
	 */
	public void visit(final LpFunction fun) {
		write("<span class=\"function\">");
		super.visit(fun);
		write("</span>");
	}

	/**
	 * Only the predicate name sits in the span, and the arguments follow through the inherited
	 * atom visit.
	 */
	public void visit(final LpPredicate pred) {
		write("<span class=\"predicate\">");
		super.visit(pred);
		write("</span>");
	}

	/**
	 * Only top-level rules get a paragraph, with the dot inside it, while rules nested as terms go
	 * through appendInnerRule and stay inline.
	 */
	@Override
	protected void appendOuterRule(final LpRule rule) {
		write("<p class=\"rule\">\n");
		super.appendOuterRule(rule);
		write("</p>\n");
	}
}
