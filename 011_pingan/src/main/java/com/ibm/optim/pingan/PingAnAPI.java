/*
 * Masks personal data such as internal numbers, ID cards, other documents, phone numbers, names,
 * addresses and emails through native methods whose bodies live in a native library, with a main
 * method that runs sample inputs. The static block must load that library before any native method
 * runs, and Java guarantees this by running it when the class is first initialized. Each method
 * takes the raw value, plus its masking options where it has any, and returns the masked string
 * produced natively.
 */
package com.ibm.optim.pingan;

/**
 * Holds no state, so one instance can serve every masking call; the instance exists only because
 * the native methods are declared non-static.
 */
public class PingAnAPI {
	/**
	 * 
	 * @param Account
	 * @return the account code
	 */
    /******内部编号脱敏*********/
	public native String transAccount(String Account);
	
	/**
	 * @param idCard
	 * @return the idCard code
	 * 
	 */
	/******证件号码脱敏*********/
	public native String transIDCard(String idCard);
	
	/**
	 *  
	 * @param otherCard
	 * @return  otherCard value
	 */
	/******其他证件号码脱敏*********/
	public native String transOtherCard(String otherCard);
	
	/**
	 * 
	 * @param phone
	 * @param maskSize 脱敏位数   
	 * @return  the phone value
	 */
	/******电话脱敏*********/
	public native String transPhone(String phone,int maskSize);
	
	/**
	 * 
	 * @param name
	 * @param replacement
	 * @param nkw 
	 * @return  the name value
	 */
	/******姓名脱敏*********/
	public native String transName(String name,String replacement,String nkw);
	
	/**
	 * 
	 * @param address
	 * @param digit
	 * @param format
	 * @return Address Value
	 */
	/******地址脱敏*********/
	public native String transAddress(String address,int digit,String format);
	
	/**
	 * 
	 * @param emlValue
	 * @return  the email value
	 */
	/******邮箱脱敏*********/
	public native String transEMLValue(String emlValue);
	
	static{
		// Runs once, on class initialization; if loading fails, the UnsatisfiedLinkError escapes
		// the initializer and every later use of the class fails as well.
		System.out.println("Begin to load lib.");
		// Printing the search path first shows where the platform-specific library file, such as
		// libPingAnAPI.so or PingAnAPI.dll, was looked for when loading fails.
		System.out.println("Check path="+System.getProperty("java.library.path"));
		System.loadLibrary("PingAnAPI");
		System.out.println("Success to load lib.");
	}
	/**
	 * Works as a manual smoke test with fixed inputs and only prints the results; nothing is
	 * checked, so correctness must be judged by reading the output.
	 */
	public static void main(String[] args)
  {
    System.out.println("Testing call OptimEMLAPI in ODPP framework.");
    // Creating the instance triggers the static block, so the library is loaded before the first
    // native call below.
    PingAnAPI pinganAPI=new PingAnAPI();
    //身份证脱敏
    System.out.println("Source IDCard is 440305198202141000; Target IDCard is:"+pinganAPI.transIDCard("440305198202141000"));
    //身份证脱敏，中间为空格
    System.out.println("Source IDCard is 440305 19820214 1313; Target IDCard is:"+pinganAPI.transIDCard("440305 19820214 1313"));
   //地址脱敏，输入关键字
    String keyw="栋|楼|号";
    // Printing the keyword list before and after the call shows it unchanged, since the native
    // code receives a Java String, which is immutable.
    System.out.println("###Check keyw="+keyw);
    // The format argument is a list of address keywords separated by "|", and 13 is passed as the
    // digit option.
    System.out.println("Return code address is 2:"+pinganAPI.transAddress("示例集团罗湖区10栋24楼501号", 13, keyw));
    System.out.println("###Check keyw after="+keyw);
   //姓名脱敏，不是中文的 
    System.out.println("return name is :"+pinganAPI.transName("abcmdbadfdada", "100", "cmd|fd"));
    System.out.println("return name is :"+pinganAPI.transName("http://www.company.example", "100", "http://|www|com|cn|org"));
    System.out.println("return name is :"+pinganAPI.transName("中国人民银行示例集团罗", "100", "银行|示例|人民"));
    System.out.println("transOtherCard is :"+pinganAPI.transOtherCard("aksdfkj1234"));
    
    System.out.println("18位身份证号脱敏：");
	// This input has 16 digits, so it tests a length that is neither 18 nor 15 under the 18-digit
	// heading.
	System.out.println("Source IDCard is '4403051982021410'; Target IDCard is:"+pinganAPI.transIDCard("4403051982021410"));
	System.out.println("Source IDCard is '440305198202141000'; Target IDCard is:"+pinganAPI.transIDCard("440305198202141000"));
	System.out.println("Source IDCard is '440305 19820214 1313'; Target IDCard is:"+pinganAPI.transIDCard("440305 19820214 1313"));
	System.out.println("15位身份证号脱敏：");
	// 15-digit inputs, with and without spaces, cover the older ID format.
	System.out.println("Source IDCard is '440305820214001'; Target IDCard is:"+pinganAPI.transIDCard("440305820214001"));
	System.out.println("Source IDCard is '440305 820214 001'; Target IDCard is:"+pinganAPI.transIDCard("440305 820214 001"));
	System.out.println("护照号脱敏：");
	System.out.println("Source Passport is '12345678912'; Target Passport is:"+pinganAPI.transOtherCard("12345678912"));
	System.out.println("电话脱敏：");
	// Landline samples vary separators, brackets and spaces while always passing 7 as the mask
	// size.
	System.out.println("Source PhoneNumber is '0755 12345678'; Target PhoneNumber is:"+pinganAPI.transPhone("0755 12345678",7));
	System.out.println("Source PhoneNumber is '0755 1234 5678'; Target PhoneNumber is:"+pinganAPI.transPhone("0755 1234 5678",7));
	System.out.println("Source PhoneNumber is '075512345678'; Target PhoneNumber is:"+pinganAPI.transPhone("075512345678",7));
	System.out.println("Source PhoneNumber is '0755-12345678'; Target PhoneNumber is:"+pinganAPI.transPhone("0755-12345678",7));
	System.out.println("Source PhoneNumber is '0755-1234 5678'; Target PhoneNumber is:"+pinganAPI.transPhone("0755-1234 5678",7));
	System.out.println("Source PhoneNumber is '(0755)12345678'; Target PhoneNumber is:"+pinganAPI.transPhone("(0755)12345678",7));
	System.out.println("Source PhoneNumber is '(0755) 12345678'; Target PhoneNumber is:"+pinganAPI.transPhone("(0755) 12345678",7));
	System.out.println("Source PhoneNumber is '(0755) 1234 5678'; Target PhoneNumber is:"+pinganAPI.transPhone("(0755) 1234 5678",7));
	System.out.println("移动电话脱敏：");
	// Mobile samples pass 9 as the mask size, with and without a country prefix.
	System.out.println("Source PhoneNumber is '(086) 13500001234'; Target PhoneNumber is:"+pinganAPI.transPhone("(086) 13500001234",9));
	System.out.println("Source PhoneNumber is '+8613500001234'; Target PhoneNumber is:"+pinganAPI.transPhone("+8613500001234",9));
	System.out.println("Source PhoneNumber is '13500001234'; Target PhoneNumber is:"+pinganAPI.transPhone("13500001234",9));
	System.out.println("电子邮件脱敏：");
	System.out.println("Source Email is 'user@sina.com.cn'; Target Email is:"+pinganAPI.transEMLValue("user@sina.com.cn"));
	System.out.println("Source Email is 'User@sina.com.cn'; Target Email is:"+pinganAPI.transEMLValue("User@sina.com.cn"));
	System.out.println("地址脱敏：");
	// The same base address is repeated with different trailing text, such as a unit keyword,
	// Latin letters or "#", to compare how the tail is masked.
	System.out.println("Source Address is '广东省深圳市福田区示例路示例大厦3楼111'; Target Address is:"+pinganAPI.transAddress("广东省深圳市福田区示例路示例大厦3楼111",20,"楼|栋|层|号|室"));
	System.out.println("Source Address is '广东省深圳市福田区示例路示例大厦3楼111室asdasdasdsa'; Target Address is:"+pinganAPI.transAddress("广东省深圳市福田区示例路示例大厦3楼111室asdasdasdsa",20,"楼|栋|层|号|室"));
	System.out.println("Source Address is '广东省深圳市福田区示例路示例大厦3楼111#'; Target Address is:"+pinganAPI.transAddress("广东省深圳市福田区示例路示例大厦3楼111#",20,"楼|栋|层|号|室"));
	// Repeats the earlier address with digit 17 and the longer keyword list, so the output can be
	// compared with the first call.
	System.out.println("Return code address is 2:"+pinganAPI.transAddress("示例集团罗湖区10栋24楼501号", 17, "楼|栋|层|号|室"));
	System.out.println("内部编号脱敏：");
	System.out.println("Source Party_No is '6073667158'; Target Party_No is:"+pinganAPI.transAccount("6073667158"));
	System.out.println("Source Party_No is '11594022600000800000'; Target Party_No is:"+pinganAPI.transAccount("11594022600000800000"));
	System.out.println("姓名脱敏：");
	// An empty keyword list exercises name masking when no keywords are given.
	System.out.println("Source CustName is '张三'; Target CustName is:"+pinganAPI.transName("张三", "100", ""));
  }
}
