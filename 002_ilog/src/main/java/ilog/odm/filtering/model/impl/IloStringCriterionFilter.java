package ilog.odm.filtering.model.impl;

import ilog.odm.filtering.model.IloFilterOperatorBasic;

import java.util.regex.Pattern;

/**
 * Filters on String values: comparisons in the strings' natural order, containment, start and
 * end, and wildcard patterns where '*' stands for any text and '?' for any one character. A null
 * value matches only UNDEFINED, and NOT_EQUALS and DOES_NOT_CONTAIN among the others.
 */
public class IloStringCriterionFilter extends IloAbstractCriterionFilter<String> {

	public IloStringCriterionFilter(String criterion) {
		super(criterion);
	}

	@Override
	public Class<String> getParameterClass() {
		return String.class;
	}

	@Override
	protected String convertValue(Object object) {
		return object == null ? null : object.toString();
	}

	@Override
	protected void registerAcceptors() {
		addOperator(IloFilterOperatorBasic.EQUALS, (cf, value) -> _equals(cf.getParameter(0), value));
		addOperator(IloFilterOperatorBasic.NOT_EQUALS, (cf, value) -> !_equals(cf.getParameter(0), value));
		addOperator(IloFilterOperatorBasic.GREATER_THAN, (cf, value) -> value != null && value.compareTo(cf.getParameter(0)) > 0);
		addOperator(IloFilterOperatorBasic.GREATER_THAN_OR_EQUALS, (cf, value) -> value != null && value.compareTo(cf.getParameter(0)) >= 0);
		addOperator(IloFilterOperatorBasic.LESS_THAN, (cf, value) -> value != null && value.compareTo(cf.getParameter(0)) < 0);
		addOperator(IloFilterOperatorBasic.LESS_THAN_OR_EQUALS, (cf, value) -> value != null && value.compareTo(cf.getParameter(0)) <= 0);
		addOperator(IloFilterOperatorBasic.CONTAINS, (cf, value) -> value != null && value.contains(cf.getParameter(0)));
		addOperator(IloFilterOperatorBasic.DOES_NOT_CONTAIN, (cf, value) -> value == null || !value.contains(cf.getParameter(0)));
		addOperator(IloFilterOperatorBasic.STARTS_WITH, (cf, value) -> value != null && value.startsWith(cf.getParameter(0)));
		addOperator(IloFilterOperatorBasic.ENDS_WITH, (cf, value) -> value != null && value.endsWith(cf.getParameter(0)));
		addOperator(IloFilterOperatorBasic.WILDCARD_MATCH, (cf, value) -> value != null && wildcard(cf.getParameter(0)).matcher(value).matches());
		addOperator(IloFilterOperatorBasic.WILDCARD_UNMATCH, (cf, value) -> value != null && !wildcard(cf.getParameter(0)).matcher(value).matches());
		addOperator(IloFilterOperatorBasic.DEFINED, (cf, value) -> value != null);
		addOperator(IloFilterOperatorBasic.UNDEFINED, (cf, value) -> value == null);
	}

	/** The pattern of a wildcard text: '*' any text, '?' any one character, the rest as is. */
	private static Pattern wildcard(String text) {
		StringBuilder regex = new StringBuilder();
		for (String part : text.split("(?=[*?])|(?<=[*?])"))
			regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	@Override
	public IloStringCriterionFilter clone() {
		return (IloStringCriterionFilter) clone(new IloStringCriterionFilter(getCriterion()));
	}
}
