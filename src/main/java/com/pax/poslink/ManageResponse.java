/*
 * Result object filled in after a command, with public fields grouped by the command that sets
 * them. Most fields start as "", while CardHolderName, ServiceCode, OnlinePINFlag and
 * ContactlessTransactionPath start as null.
 */
package com.pax.poslink;

public class ManageResponse
{
	public String ResultCode ="";
	public String ResultTxt ="";
	public String SN ="";
	public String VarValue ="";
	public String VarValue1 ="";
	public String VarValue2 ="";
	public String VarValue3 ="";
	public String VarValue4 ="";

	public String ButtonNum ="";
	public String SigFileName ="";
	public String PinBlock ="";
	public String KSN ="";
	public String EntryMode ="";
	public String Track1Data ="";
	public String Track2Data ="";
	public String Track3Data ="";
	public String PAN ="";
	public String MaskedPAN ="";
	/**
	 * Has no initializer, so it is null until set.
	 */
	public String CardHolderName;
	public String ServiceCode;
	public String ExpiryDate ="";
	public String QRCode ="";
	
	public String Text ="";
	
	public String EMVData ="";
	public String ExtData ="";

	//Authorization
	public String AuthorizationResult ="";
	public String OnlinePINFlag;


	public String SignatureFlag ="";
	public String ContactlessTransactionPath;

	//GetTrans
	public String TagList ="";

	//GetInfo
	public String ModelName = "";
	public String PrimaryFirmVersion = "";
	public String MacAddress = "";

	//GetDisplay
	public String LinesPerScreen = "";
	public String CharsPerLine = "";

	//Status
	public String Status = "";
	public String BarcodeType = "";
	public String BarcodeData = "";

	public String EncryptionTransmissionBlock = "";

	//PinPad
	public String PinBypassStatus = "";

	public String CVVCode = "";
	public String ZipCode = "";

	//default
	public String SignStatus = "0";
	public String LabelSelected = "";

}
