package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldPOIgnoreCntRev extends MboValueAdapter
{
	
	public FldPOIgnoreCntRev(MboValue mbv) throws MXException	{
		super(mbv);
	}
	
	/*
	 *  User has chosen to ignore the selection
	 */
	public void action() throws MXException, RemoteException
	{
		MboRemote mboRemote = getMboValue().getMbo();
		/*
		 if you are adding a po don't ask this question
		 */
		if(MXServer.getBulletinBoard().isPosted("po.ADD", mboRemote.getUserInfo()))
		{
			MXServer.getBulletinBoard().remove("po.ADD", mboRemote.getUserInfo());
			return;
		}
			
		if(getMboValue().getBoolean())
		{
			// if its not interactive leave it alone
		    UserInfo userInfo = mboRemote.getUserInfo();
			// Non-interactive sessions keep the value without being asked.
			if(!userInfo.isInteractive())
				return; 

			if(userInfo.isInteractive())
			{	
				//display message opting the way to continue or not
				int userInput = MXApplicationYesNoCancelException.getUserInput("apprIgnoreContRev",
						MXServer.getMXServer(), userInfo); 
				// NULL means no answer has been given yet, so the question is raised. YES keeps
				// the flag, NO sets it back to false, and any other reply leaves it
				// unchanged.
				switch(userInput)
				{
					case MXApplicationYesNoCancelException.NULL:
						throw new MXApplicationYesNoCancelException("apprIgnoreContRev", "po", "approveIgnoreAgreement");
	
					case MXApplicationYesNoCancelException.YES:
						return;
	
					case MXApplicationYesNoCancelException.NO:
						getMboValue().setValue(false, 11L);
						break;				
				}
			}
		}
	}

}
