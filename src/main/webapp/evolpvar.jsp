<%@ page contentType="text/html; charset=UTF-8" import="java.io.StringReader, lp.ui.*" %>
<% String title = "Evolving logic programs with variables"; %>
<%@ include file="WEB-INF/form.jspf" %>
<%
	if (program != null) {
		EvolpVarWebappHelper helper = new EvolpVarWebappHelper(ConfigManager.getInstance(), out);
		helper.setInput(new StringReader(program));
%>
<h2>The EVOLP</h2>
<%
		helper.writeEvolp();
		if (!helper.isError()) {
%>
<h2>The equivalent DLP</h2>
<%
			helper.writeEquivDlp();
		}
		if (!helper.isError()) {
%>
<h2>The transformed program</h2>
<%
			helper.writeEquivLp();
		}
		if (!helper.isError()) {
%>
<h2>Evolution stable models</h2>
<%
			helper.writeModels();
		}
	}
%>
</body>
</html>
