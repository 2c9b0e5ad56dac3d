/*
 * Mutable request object whose public fields are grouped by the command they serve, with preset
 * defaults that callers overwrite before a request is sent. TransType, EDCType and Trans start at
 * -1, and the three Parse methods turn a name into an index by scanning the matching POSLinkCommon
 * name array. Matching trims both strings and is exact and case-sensitive. No match gives -1.
 * ConvertSigToPic hands the file paths and user name to SignatureConverter and returns its status
 * unchanged.
 */
package com.pax.poslink;

public class ManageRequest
{
	/**
	 * -1 marks an unset value and is also what the Parse methods return for an unknown name.
	 */
	public int TransType = -1;
	public int EDCType = -1;
	public int Trans = -1;

	//SetVar
	public String VarName = "";
	public String VarValue = "";
	public String VarName1 = "";
	public String VarValue1 = "";
	public String VarName2 = "";
	public String VarValue2 = "";
	public String VarName3 = "";
	public String VarValue3 = "";
	public String VarName4 = "";
	public String VarValue4 = "";

	//custom key
	public String Title = "";
	public String Button1 = "";
	public String Button2 = "";
	public String Button3 = "";
	public String Button4 = "";
	/**
	 * The Label, ButtonType, MerchantCategoryCode and FallbackSwipeEntryFlag fields have no
	 * initializer, so they start as null rather than "".
	 */
	public String Label1;
	public String Label1Property;
	public String Label2;
	public String Label2Property;
	public String Label3;
	public String Label3Property;
	public String Label4;
	public String Label4Property;
	public String SignatureBox;

	//display image
	public String DisplayMessage = "";
	public String DisplayMessage2 = "";
	public String X = "";
	public String Y = "";
	public String W = "";
	public String H = "";
	public String ImagePath = "";
	public String ImageName = "";
	/**
	 * The only int field outside the type codes; it defaults to 0.
	 */
	public int Upload = 0;//default 0

	//acc info
	public String MerchantCategoryCode;
	public String AccountNumber = "";
	public String EncryptionType = "1";//default 1
	public String KeySlot = "";
	public String PinMinLength = "";
	public String PinMaxLength = "";
	public String NullPinFlag = "";
	public String PinAlgorithm = "";
	public String MagneticSwipeEntryFlag = "0";//default 0
	public String ManualEntryFlag = "0";//default 0
	public String ContactlessEntryFlag = "0";//default 0
	public String ContactEMVEntryFlag = "0";//default 0
	public String ScannerEntryFlag = "0";//default 0
	public String FrontCameraFlag = "0";//default 0
	public String RearCameraFlag = "0";//default 0
	public String ExpiryDatePrompt = "0";
	public String EncryptionFlag = "0";//default 0
	public String MINAccountLength = "10";
	public String MAXAccountLength = "19";

	//MultiLineInput
	public String InputType = "0";
	public String DefaultValue = "";
	public String MINLength = "0";
	public String MAXLength = "32";

	//carve signature
	public String FileName = "";
	public String SigSavePath = "";
	public String FallbackSwipeEntryFlag;
	//pay info
	public String Amount = "";
	public String CashBackAmt = "";
	public String SurchargeAmt = "";
	public String TipAmt = "";
	public String TaxAmt = "";
	public String CurrencyCode = "0840";
	public String CountryCode = "0840";
	//Online authorization
	public String MerchantDecision = "";
	public String ExtData = "";
	public String OnlineAuthorizationResult = "";
	public String ResponseCode = "";
	public String AuthorizationCode = "";
	public String IssuerAuthenticationData = "";
	public String IssuerScript1 = "";
	public String IssuerScript2 = "";
	public String Message1 = "";
	public String Message2 = "";
	public String TLVType = "";
	//emv
	public String TagList = "";
	public String EMVData = "";

	// Offline
	public String SAFMode = "";
	public String StartDateTime = "";
	public String EndDateTime = "";
	public String DurationInDays = "";
	public String MaxNumber = "9999";
	public String TotalCeilingAmount = "";
	public String CeilingAmountPerCardType = "";
	public String HALOPerCardType = "";
	public String SAFUploadMode = "";
	public String AutoUploadIntervalTime = "";
	public String DeleteSAFConfirmation = "0";

	//MessageBox button option
	public String ButtonType;
	public String ButtonColor1 = "";
	public String ButtonColor2 = "";
	public String ButtonColor3 = "";
	public String Text = "";
	public String ButtonKey1 = "";
	public String ButtonKey2 = "";
	public String ButtonKey3 = "";
	public String EnableHardKey = "0";
	public String HardKeyList = "";

	//Reprint
	public String LastReceipt = "";
	public String RefNum = "";
	public String ECRRefNum = "";
	public String PrintCopy = "";
	public String PrintData = "";
	public String TopDown = "";
	public String TaxLine = "";
	public String TotalLine = "";
	public String ImageDescription = "";
	public String ItemData = "";
	public String EmvKernelConfigurationSelection = "";
	public String TransactionDate = "";
	public String TransactionTime = "";
	public String CurrencyExponent = "";
	public String CVVPrompt = "";
	public String ZipCodePrompt = "";

	//internal use
	public int ParseTransType(String source)
	{
		// The result is one-based: a name matching transTypeNames[0] gives 1, so 0 is never
		// returned.
		for(int i=0;i<POSLinkCommon.transTypeNames.length; i++)
		{
			if(source.trim().compareTo(POSLinkCommon.transTypeNames[i].trim())==0) return i+1;
		}
		return -1;
	}
	
	//internal use
	public int ParseEDCType(String source)
	{
		// Unlike ParseTransType, this is zero-based: a match on edcTypeNames[0] gives 0.
		for(int i=0;i<POSLinkCommon.edcTypeNames.length; i++)
		{
			if(source.trim().compareTo(POSLinkCommon.edcTypeNames[i].trim())==0) return i;
		}
		return -1;
	}
	//internal use
	public int ParseTrans(String source)
	{
		for(int i=0;i<POSLinkCommon.transNames.length; i++)
		{
			// Zero-based like ParseEDCType.
			if(source.trim().compareTo(POSLinkCommon.transNames[i].trim())==0) return i;
		}
		return -1;
	}
	
	public int ConvertSigToPic(String signPointFile,String signPicFile,String usrName)
	{
		int state;
		
		state = SignatureConverter.convertToPicture(signPointFile, signPicFile, usrName);
		return state;
	}

}
