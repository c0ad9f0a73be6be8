/*
 * Mutable pair of variable names; both are empty strings until set.
 */
package WelroTia;

public class JoinCouple
{
	String var1 = "", var2="";

	String getVar1()
	{
		return var1;
	}
	
	String getVar2()
	{
		return var2;
	}
	
	void setVar1(String _var1)
	{
		var1 = _var1;
	}

	void setVar2(String _var2)
	{
		var2 = _var2;
	}
}
