package com.ibm.optim.pingan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Each masking call through the native library, with sample inputs of PingAnAPI.main. */
class PingAnAPITest {

	private final PingAnAPI api = new PingAnAPI();

	@Test
	void accountKeepsItsLastFourPositions() {
		assertEquals("******7158", api.transAccount("6073667158"));
		assertEquals("****************0000", api.transAccount("11594022600000800000"));
	}

	@Test
	void idCardHidesTheBirthDateOf18And15Positions() {
		assertEquals("440305********1000", api.transIDCard("440305198202141000"));
		assertEquals("440305 ****** 001", api.transIDCard("440305 820214 001"));
	}

	@Test
	void otherCardKeepsTwoPositionsAtEachEnd() {
		assertEquals("ak*******34", api.transOtherCard("aksdfkj1234"));
		assertEquals("12*******12", api.transOtherCard("12345678912"));
	}

	@Test
	void phoneMasksTheLastDigitsWhateverTheSeparators() {
		assertEquals("0755-1*** ****", api.transPhone("0755-1234 5678", 7));
		assertEquals("+8613*********", api.transPhone("+8613500001234", 9));
	}

	@Test
	void nameKeepsTheSurnameAndTheKeywords() {
		assertEquals("a100cmd100100100fd100100100", api.transName("abcmdbadfdada", "100", "cmd|fd"));
		assertEquals("中100人民银行示例100100100", api.transName("中国人民银行示例集团罗", "100", "银行|示例|人民"));
		assertEquals("张100", api.transName("张三", "100", ""));
	}

	@Test
	void addressMasksCharactersFromTheEndButNotTheKeywords() {
		assertEquals("示********栋**楼***号", api.transAddress("示例集团罗湖区10栋24楼501号", 13, "栋|楼|号"));
		assertEquals("广东省深圳市福田区示例******楼***室***********",
				api.transAddress("广东省深圳市福田区示例路示例大厦3楼111室asdasdasdsa", 20, "楼|栋|层|号|室"));
	}

	@Test
	void emailKeepsTheFirstCharacterAndTheDomain() {
		assertEquals("u***@sina.com.cn", api.transEMLValue("user@sina.com.cn"));
		assertEquals("U***@sina.com.cn", api.transEMLValue("User@sina.com.cn"));
	}
}
