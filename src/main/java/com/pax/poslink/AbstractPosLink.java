package com.pax.poslink;

import com.pax.poslink.proxy.POSListenerLauncher;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyFactory;
import com.pax.poslink.setting.POSLinkCommSettingListenerManager;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public abstract class AbstractPosLink {


    public final static String TIMEOUT_SET_ERROR = "TIMEOUT SET ERROR";

    private static String currentCommType = "";
    protected static volatile boolean isProcessing = false;
    public PaymentRequest PaymentRequest = null;
    public ManageRequest ManageRequest = null;
    public BatchRequest BatchRequest = null;
    public ReportRequest ReportRequest = null;
    public PaymentResponse PaymentResponse = null;
    public ManageResponse ManageResponse = null;
    public BatchResponse BatchResponse = null;
    public ReportResponse ReportResponse = null;
    public String appDataFolder = "";
    protected Log m_log;
    private ProcessBase process = null;
    protected boolean isCancel = false;
    private MTimer t;
    private int timeout = -1;
    private InetAddress serverAddress = null;
    protected ProcessType m_ProcessType = ProcessType.UNKNOWN;
    private ArrayList<String> requestList = new ArrayList<>();
    protected String m_sResponse = "";
    protected ProcessTransResult m_transResult = new ProcessTransResult();
    protected CommSetting commsetting = null;
    protected ProcessFactoryDefault processFactory;
    protected ProxyFactory proxyFactory;

    AbstractPosLink() {
    }

    AbstractPosLink(ProcessFactoryDefault processFactory, ProxyFactory proxyFactory) {
        this.processFactory = processFactory;
        this.proxyFactory = proxyFactory;
    }

    public static String getCurrentCom() {
        return currentCommType;
    }

    public boolean SetCommSetting(CommSetting settings) {
        commsetting = settings;
        POSLinkCommSettingListenerManager.handle(commsetting);
        return true;
    }

    public CommSetting GetCommSetting() {
        return commsetting;
    }

    private void resetState() {
        m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        m_transResult.Msg = "Unknown error";

        if (requestList != null) {
            requestList.clear();
        }

        m_sResponse = "";
    }

    private void initLog() {
        m_log = new Log();
    }

    private void clearResponses() {
        PaymentResponse = null;
        ManageResponse = null;
        BatchResponse = null;
        ReportResponse = null;
    }

    public void CancelTrans() {
        isCancel = true;
        if (process != null) {
            process.CancelTrans();
        }
    }

    public int GetReportedStatus() {
        int reportStatus = -1;
        if (process != null) {
            reportStatus = process.GetReportedStatus();
        }
        return reportStatus;
    }

    public ProcessTransResult ProcessTrans() {
        LogStaticWrapper.getLog().v("ProcessTrans Start...");
        if (POSListenerLauncher.getInstance().isProxyProcessing()) {
            m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            m_transResult.Msg = "POS BUSYING, PLEASE WAIT";
            LogStaticWrapper.getLog().v(m_transResult.Msg);
            LogStaticWrapper.getLog().v("ProcessTrans End...");
            return m_transResult;
        }

        isProcessing = true;
        try {
            beforeProcessTrans();

            //prepare for begin
            t = new MTimer();

            resetState();
            clearResponses();
            initLog();

            {
                String strTimeout = commsetting != null ? commsetting.getTimeOut() : null;
                try {
                    timeout = Integer.parseInt(strTimeout);

                } catch (NumberFormatException e) {
                    Log.exceptionLog(e);
                    timeout = -1;
                }
            }
            LogStaticWrapper.getLog().v("SDK VERSION:V1.01.05_20180712; Timeout:" + timeout);

            if (commsetting == null) {
                m_transResult.Msg = "NO COMM SETTING";
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), m_transResult.Msg);
                m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "ProcessTrans End...");
                return m_transResult;
            }
            currentCommType = commsetting.getType();

            //request comm paramters
            int dwRet = packRequest();
            if (dwRet < 0) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "packTrans error" + dwRet);
                m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "ProcessTrans End...");
                return m_transResult;
            }

            process = processFactory.create(currentCommType, commsetting);

            if (process == null) {
                m_transResult.Msg = "UNKNOWN COMM TYPE";
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), m_transResult.Msg);
                m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "ProcessTrans End...");
                return m_transResult;
            }
            process.setTransResult(m_transResult);
            process.setRequestList(requestList);
            process.initTimer(t, timeout);

            if (isCancel) {
                process.CancelTrans();
            }

            try {

                //process
                m_transResult = process.process();
                //process end
                m_transResult = process.getTransResult();
                isCancel = false;
            } catch (Exception e) {
                e.printStackTrace();
                Log.exceptionLog(e);
                return m_transResult;
            }


            //process response text
            m_sResponse = process.getResponse();

            //unpack only when a response was received
            if (m_sResponse.length() > 0) {
                unpackTrans();
            }

            currentCommType = "";
            return m_transResult;
        } finally {
            if (process != null) {
                process.purgeAndCancel(t);
                try {
                    process.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.exceptionLog(e);
                }
            }
            isProcessing = false;
            LogStaticWrapper.getLog().d("AbstrackPosLink End:isProcessing=" + isProcessing);
            afterProcessTrans();
            LogStaticWrapper.getLog().v("ProcessTrans End...");
        }
    }

   public static boolean isProcessing(){
        return AbstractPosLink.isProcessing;
    }

    private int packRequest() {
        //Payment
        if (null != PaymentRequest) {
            int iFunRet;
            ArrayList<String> list = new ArrayList<String>();
            iFunRet = PaymentPacker.pack(PaymentRequest, list);
            requestList = list;
            m_transResult.Msg = "PACK ERROR " + iFunRet;
            m_ProcessType = ProcessType.PAYMENT;

            if (iFunRet < 0) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Pack paymentrequest error =" + iFunRet);
            }

            return iFunRet;
        }
        //Manage
        if (null != ManageRequest) {
            int iFunRet;
            ArrayList<String> list = new ArrayList<String>();

            iFunRet = ManagePacker.pack(ManageRequest, list);
            if (iFunRet == -996) {
                m_transResult.Msg = "READ ERROR";
            } else {
                m_transResult.Msg = "PACK ERROR " + iFunRet;
            }
            requestList = list;
            m_ProcessType = ProcessType.MANAGE;

            if (iFunRet < 0) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Pack ManageRequest error =" + iFunRet);
            }

            return iFunRet;
        }
        //Batch
        if (null != BatchRequest) {
            int iFunRet;
            ArrayList<String> list = new ArrayList<String>();
            iFunRet = BatchPacker.pack(BatchRequest, list);
            requestList = list;
            m_transResult.Msg = "PACK ERROR " + iFunRet;
            m_ProcessType = ProcessType.BATCH;

            if (iFunRet < 0) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Pack batchrequest error =" + iFunRet);
            }

            return iFunRet;
        }

        //Report
        if (null != ReportRequest) {
            int iFunRet;
            ArrayList<String> list = new ArrayList<String>();
            iFunRet = ReportPacker.pack(ReportRequest, list);
            requestList = list;
            m_transResult.Msg = "PACK ERROR " + iFunRet;
            m_ProcessType = ProcessType.REPORT;

            if (iFunRet < 0) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Pack reportrequest error =" + iFunRet);
            }

            return iFunRet;
        }
        m_ProcessType = ProcessType.UNKNOWN;
        m_transResult.Msg = "REQUESTNOTSET ERROR";
        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), m_transResult.Msg);
        return -1002;
    }

    protected void unpackTrans() {
        int iFunRet;
        String[] strArr = null;
        int tTyp = -1;
        String strTenderType = "";
        String strTransType = "";
        String strEDCType = "";


        //Valid packet leng
        //Accept length >=3
        if (m_sResponse.length() < 3) {
            m_transResult.Msg = "UNPACK DATA LEN <3";
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), m_transResult.Msg);
            return;
        }

        if (!filterResponse(m_sResponse.substring(0, 3))) return;

        //cut the response at the last ETX before splitting the fields
        if (m_sResponse.contains("\u0003")) {
            int pos = m_sResponse.lastIndexOf("\u0003");
            String sTmp = m_sResponse.substring(0, pos);

            strArr = sTmp.split("\u001c");
        } else {
            strArr = m_sResponse.split("\u001c");
        }
        String sResponseCode = strArr[0].substring(1, 3);
        //Response code set

        try {
            tTyp = Integer.parseInt(sResponseCode);
        } catch (NumberFormatException e) {
            Log.exceptionLog(e);
            //unpack error
            PaymentResponse = null;
            m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            m_transResult.Msg = "UNPACK ERROR";
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), m_transResult.Msg);
            return;
        }
        //Payment
        if (m_ProcessType == ProcessType.PAYMENT) {
            PaymentUnpacker unpacker = new PaymentUnpacker();

            if (null == PaymentRequest) {
                PaymentResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "INVALID REQUEST";
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), m_transResult.Msg);
                return;
            }

            PaymentResponse = new PaymentResponse();
            iFunRet = unpacker.unpack(tTyp, strArr, PaymentResponse, PaymentRequest.TenderType);

            if (iFunRet < 0) {
                PaymentResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "UNPACK ERROR";
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "unpack PaymentResponse Error =" + iFunRet);
                return;
            }
            String transType = "TransType(NULL)";
            try {

                if ((PaymentRequest.TransType >= 0) && (PaymentRequest.TransType < POSLinkCommon.paymentNames.length))
                    transType = POSLinkCommon.paymentNames[PaymentRequest.TransType];

                if ((PaymentRequest.TenderType >= 0) && (PaymentRequest.TenderType < POSLinkCommon.typeNames.length)) {
                    strTenderType = POSLinkCommon.typeNames[PaymentRequest.TenderType];
                } else {
                    strTenderType = "TenderType(NULL)";
                }

                if (PaymentResponse.ResultCode.compareTo("000000") == 0) {
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Payment_" + strTenderType + "_" + transType + " Success!");
                } else {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Payment_" + strTenderType + "_" + transType + " Fail!" + ",ResultTxt =" + PaymentResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }

        } //Manage
        else if (m_ProcessType == ProcessType.MANAGE) {
            ManageUnpacker unpacker = new ManageUnpacker();
            ManageResponse = new ManageResponse();

            iFunRet = unpacker.unpack(tTyp, strArr, ManageResponse, appDataFolder, ManageRequest.SigSavePath);

            if (iFunRet < 0) {
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "UNPACK ERROR";
                ManageResponse = null;
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "unpack ManageResponse Error =" + iFunRet);
                return;
            }
            strTransType = "TransType(NULL)";
            try {
                if ((ManageRequest.TransType >= 1) && (ManageRequest.TransType <= POSLinkCommon.manageNames.length))
                    strTransType = POSLinkCommon.manageNames[ManageRequest.TransType - 1];

                if ((ManageRequest.EDCType >= 0) && (ManageRequest.EDCType < POSLinkCommon.typeNames.length)) {
                    strEDCType = POSLinkCommon.typeNames[ManageRequest.EDCType];
                } else {
                    strEDCType = "EDCType(NULL)";
                }

                if (ManageResponse.ResultCode.compareTo("000000") == 0) {
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Manage_" + strTransType + "_" + strEDCType + " Success!");
                } else {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Manage_" + strTransType + "_" + strEDCType + " Fail!" + ",ResultTxt =" + ManageResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } //Batch
        else if (m_ProcessType == ProcessType.BATCH) {
            BatchUnpacker unpacker = new BatchUnpacker();
            BatchResponse = new BatchResponse();

            iFunRet = unpacker.unpack(tTyp, strArr, BatchResponse);

            if (iFunRet < 0) {
                BatchResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "UNPACK ERROR";
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "unpack BatchResponse Error =" + iFunRet);
                return;
            }
            strTransType = "TransType(NULL)";
            try {
                if ((BatchRequest.TransType >= 1) && (BatchRequest.TransType <= POSLinkCommon.batchNames.length)) {
                    strTransType = POSLinkCommon.batchNames[BatchRequest.TransType - 1];
                }
                if ((BatchRequest.EDCType >= 0) && (BatchRequest.EDCType < POSLinkCommon.typeNames.length)) {
                    strEDCType = POSLinkCommon.typeNames[BatchRequest.EDCType];
                } else {
                    strEDCType = "EDCType(NULL)";
                }

                if (BatchResponse.ResultCode.compareTo("000000") == 0) {
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Batch_" + strTransType + "_" + strEDCType + " Success!");
                } else {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Batch_" + strTransType + "_" + strEDCType + " Fail!" + ",ResultTxt =" + BatchResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } //Report
        else if (m_ProcessType == ProcessType.REPORT)//REPORT
        {
            ReportUnpacker unpacker = new ReportUnpacker();

            if (null == ReportRequest) {
                m_transResult.Msg = "INVALID REQUEST";
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                ReportResponse = null;
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Invalid ptr of REPORT REQUEST");
                return;
            }

            ReportResponse = new ReportResponse();

            iFunRet = unpacker.unpack(tTyp, strArr, ReportResponse, ReportRequest.EDCType);

            if (iFunRet < 0) {
                ReportResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "UNPACK ERROR";
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "unpack ReportResponse Error =" + iFunRet);
                return;
            }

            strTransType = "TransType(NULL)";
            try {
                if ((ReportRequest.TransType >= 1) && (ReportRequest.TransType <= POSLinkCommon.reportNames.length)) {
                    strTransType = POSLinkCommon.reportNames[ReportRequest.TransType - 1];
                }

                if ((ReportRequest.EDCType >= 0) && (ReportRequest.EDCType < POSLinkCommon.reportEdcNames.length)) {
                    strEDCType = POSLinkCommon.reportEdcNames[ReportRequest.EDCType];
                } else {
                    strEDCType = "EDCType(NULL)";
                }

                String strCardType = "CardType(NULL)";
                if ((ReportRequest.CardType >= 1) && (ReportRequest.CardType <= POSLinkCommon.cardTypeNames.length)) {
                    strCardType = POSLinkCommon.cardTypeNames[ReportRequest.CardType - 1];
                }

                String strPayType = "PaymentType(NULL)";
                if ((ReportRequest.PaymentType >= 1) && (ReportRequest.PaymentType <= POSLinkCommon.paymentNames.length)) {
                    strPayType = POSLinkCommon.paymentNames[ReportRequest.PaymentType];
                }

                if (ReportResponse.ResultCode.compareTo("000000") == 0) {
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Report_" + strTransType + "_" + strEDCType + "_" + strCardType + "_" + strPayType + " Success!");
                } else {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Report_" + strTransType + "_" + strEDCType + "_" + strCardType + "_" + strPayType + " Fail!" + ",ResultTxt =" + ReportResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else {
            m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            m_transResult.Msg = "INVALID PROCESS TYPE";
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), m_transResult.Msg);
            return;
        }
        m_transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        m_transResult.Msg = "SUCC";
    }

    //passes a "P00" response through the proxy; returns false on a proxy connect error
    protected boolean filterResponse(String rspCode) {

        proxy = proxyFactory.create(commsetting);

        if (rspCode.equals("P00")) {
            if (proxy != null) {
                m_sResponse = proxy.proxyProcess(m_sResponse);
                if (m_sResponse.equals("HOST_CONNECT_ERROR")
                        || m_sResponse.equals("POS_CONNECT_ERROR")) {
                    m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    m_transResult.Msg = "PROXY " + m_sResponse;
                    return false;
                }
            }
        }
        return true;
    }

    protected abstract void beforeProcessTrans();

    protected abstract void afterProcessTrans();


    enum ProcessType {
        UNKNOWN,
        PAYMENT,
        MANAGE,
        REPORT,
        BATCH
    }

    private Proxy proxy;


    public String getServerIP(String hostname) {

        try {
            serverAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            Log.exceptionLog(e);
        }

        return serverAddress.getHostAddress();

    }


}
