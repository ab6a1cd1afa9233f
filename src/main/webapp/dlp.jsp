<%@ page contentType="text/html; charset=UTF-8" import="java.io.StringReader, lp.ui.*, lp.trans.GrounderMessage" %>
<% String title = "Dynamic logic programs"; %>
<%@ include file="WEB-INF/form.jspf" %>
<%
	if (program != null) {
		DlpWebappHelper helper = new DlpWebappHelper(ConfigManager.getInstance(), out);
		helper.setInput(new StringReader(program));
%>
<h2>The DLP</h2>
<%
		helper.writeDlp();
		if (!helper.isError()) {
%>
<h2>The grounded DLP</h2>
<%
			helper.writeGroundedDlp();
			JspPrinter printer = new JspPrinter(out);
			for (GrounderMessage w : helper.getGrounderWarnings()) {
				printer.showError("Grounder warning:", w);
			}
		}
		if (!helper.isError()) {
%>
<h2>The transformed program</h2>
<%
			helper.writeTransformedDlp();
		}
		if (!helper.isError()) {
%>
<h2>Dynamic stable models</h2>
<%
			helper.writeModels();
		}
	}
%>
</body>
</html>
