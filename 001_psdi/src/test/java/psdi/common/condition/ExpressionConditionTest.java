package psdi.common.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class ExpressionConditionTest
{
	@Test
	void conditionRowEvaluatesOnTheRecordAndBecomesAWhereClause() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote conditions = MXServer.getMXServer().getMboSet("CONDITION", user);
		MboRemote row = conditions.add();
		row.setValue("conditionnum", "LONGCREW");
		row.setValue("expression", ":crewenddate > :crewstartdate and :description like '%night%'");
		conditions.save();

		MboSetRemote crews = MXServer.getMXServer().getMboSet("AMCREW", user);
		MboRemote crew = crews.add();
		crew.setValue("amcrew", "COND");
		crew.setValue("description", "night shift");
		crew.setValue("crewstartdate", "2024-01-01");
		MaxCondition condition = ((MaxConditionCache) MaxConditionCacheFactory.getInstance().getCache()).get("LONGCREW");

		assertFalse(condition.evaluate(crew));
		crew.setValue("crewenddate", "2024-02-01");
		assertTrue(condition.evaluate(crew));
		assertEquals("crewenddate > crewstartdate and description like '%night%'", condition.toWhereClause(crews));
	}
}
