package com.pax.poslink.proxy;

import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.proxy.commandHandler.CommandP00Handler;
import com.pax.poslink.proxy.commandHandler.CommandP04Handler;
import com.pax.poslink.proxy.commandHandler.HandleResult;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.List;

public class Proxy
{
    private List<CommandHandler> commandHandlers;
    public final static String CMD_P00_REQUEST_CONNECT = "P00";
    public final static String CMD_P01_RESPONSE_CONNECT = "P01";
    public final static String CMD_P02_REQUEST_SEND = "P02";
    public final static String CMD_P03_RESPONSE_SEND = "P03";
    public final static String CMD_P04_REQUEST_RECV = "P04";
    public final static String CMD_P05_RESPONSE_RECV = "P05";
    public final static String CMD_P06_REQUEST_DISCONECT = "P06";
    public final static String CMD_P07_RESPONSE_DISCONECT = "P07";

    public static class RespondsMsg
    {
        public String cmd;
        public String hostMessage;
        public int expectLen;
        public int timeout;
        public String url;
        public int urlPort;

        public RespondsMsg(String cmd, String hostMessage, int expectLen, int timeout, String url, int urlPort)
        {
            this.cmd = cmd;
            this.hostMessage = hostMessage;
            this.expectLen = expectLen;
            this.timeout = timeout;
            this.url = url;
            this.urlPort = urlPort;
        }

        public String toString()
        {
            return String.format("%n cmd:%s %n hostMessage:%s %n expectLen:%d %n timeout:%d %n url:%s %n urlPort:%d", cmd, hostMessage, expectLen, timeout, url, urlPort);
        }
    }

    public static boolean isError(int len)
    {
        return len < 0;
    }

    public final static String PROCESS_POS_MESSAGE_SUCCESS = "Process POS Message success";
    public final static String POS_CONNECT_ERROR = "POS_CONNECT_ERROR";
    public final static String HOST_CONNECT_ERROR = "HOST_CONNECT_ERROR";

    private ProxyPosConnection posConnection;
    private ProxyHostConnection hostConnection;

    public Proxy(ProxyPosConnection posConnection, ProxyHostConnection hostConnection, List<CommandHandler> commandHandlers)
    {
        this.posConnection = posConnection;
        this.hostConnection = hostConnection;
        this.commandHandlers = commandHandlers;
    }

    public ProxyPosConnection getPosConnection()
    {
        return posConnection;
    }

    public String proxyProcess(String posMessage)
    {
        String resultString = null;
        try
        {
            RespondsMsg responsesMsg = null;
            try
            {
                String[] pack = posMessage.split("\u001c");
                String cmd = pack[0];
                String url = pack[2];
                int urlPort = Integer.parseInt(pack[3]);
                responsesMsg = new RespondsMsg(cmd, "", 0, 5000, url, urlPort);
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.exceptionLog(e);
            }

            // Process Connect POS message
            int ret = posConnection.open();
            if (ret < 0)
            {
                LogStaticWrapper.getLog().v("OPEN USB CONNECTION ERROR");
                resultString = POS_CONNECT_ERROR;
            } else
            {

                String requestToSend = "";
                // Only the first matching P00 handler is used
                for (CommandHandler commandHandler : commandHandlers)
                {
                    if (commandHandler.shouldHandleTheCommand(responsesMsg.cmd) && commandHandler instanceof CommandP00Handler)
                    {
                        HandleResult actionAfter = ((CommandP00Handler) commandHandler).handleFirstP00(posMessage, responsesMsg, posConnection, hostConnection);
                        if (actionAfter.action == 1)
                        {
                            resultString = actionAfter.msg;
                            return resultString;
                        } else if (actionAfter.action == 2)
                        {
                            requestToSend = actionAfter.msg;
                        }
                        break;
                    }
                }

                while (true)
                {
                    StringBuffer responseStr = new StringBuffer();
                    // Exchange POS Message
                    ret = posConnection.exchange(requestToSend, responseStr);
                    if (isError(ret))
                    {
                        resultString = POS_CONNECT_ERROR;
                        return resultString;
                    }

                    // Process return message
                    RespondsMsg msg = unpack(responseStr.toString());
                    String posGotMessage = responseStr.toString();

                    // Only the first matching handler is used
                    for (CommandHandler commandHandler : commandHandlers)
                    {
                        if (commandHandler.shouldHandleTheCommand(msg.cmd))
                        {
                            HandleResult actionAfter = commandHandler.handle(posGotMessage, msg, posConnection, hostConnection);
                            if (actionAfter.action == 1)
                            {
                                resultString = actionAfter.msg;
                                return resultString;
                            } else if (actionAfter.action == 2)
                            {
                                requestToSend = actionAfter.msg;
                            }
                            break;
                        }
                    }
                }
            }
        } finally
        {
            for (CommandHandler commandHandler : commandHandlers)
            {
                if (commandHandler instanceof CommandP04Handler)
                {
                    ((CommandP04Handler) commandHandler).clear();
                }
            }
            posConnection.close();
            hostConnection.disconnect();
        }

        return resultString;
    }


    public static RespondsMsg unpack(String sub)
    {
        String cmd;
        String hostMessage = "";
        int expectLen = 0;
        int timeout = 5000;
        String url = "";
        int urlPort = 0;

        String[] pack = sub.split("\u001c");
        char lastChar = sub.charAt(sub.length() - 1);
        if (lastChar == '\u001c')
        {
            pack[pack.length - 1] = pack[pack.length - 1] + "\u001c";
        }
        cmd = pack[1];

        if (cmd.equals(CMD_P00_REQUEST_CONNECT))
        {
            url = pack[3];
            urlPort = Integer.parseInt(pack[4]);
        } else if (cmd.equals(CMD_P02_REQUEST_SEND))
        {
            //发往后台的请求内容,去掉尾部的两个字节
            hostMessage = pack[3].substring(0, pack[3].length() - 2);
        } else if (cmd.equals(CMD_P04_REQUEST_RECV))
        {
            //POS 期望收到请求的字节数
            expectLen = Integer.parseInt(pack[3]);
            //后台消息的最大读取时间
            timeout = Integer.parseInt(pack[4].substring(0, pack[4].length() - 2));
        }
        return new RespondsMsg(cmd, hostMessage, expectLen, timeout, url, urlPort);
    }


    /**
     * Pack Proxy command
     */
    public static String packRequest(String cmd, String connId, String paramter, String hostMessage)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(cmd);
        builder.append("\u001c");
        builder.append("1.39");
        builder.append("\u001c");
        builder.append(connId);
        builder.append("\u001c");
        builder.append(paramter);
        //param is padded to 32 characters
        if (paramter.length() < 32)
        {
            for (int i = 0; i < 32 - paramter.length(); i++)
            {
                builder.append(" ");
            }
        }

        //add ETX
        if (cmd.equals(CMD_P01_RESPONSE_CONNECT) || cmd.equals(CMD_P03_RESPONSE_SEND) || cmd.equals(CMD_P07_RESPONSE_DISCONECT))
        {
            builder.append("\u0003");
        } else if (cmd.equals(CMD_P05_RESPONSE_RECV))
        {
            builder.append("\u001c");
            builder.append(hostMessage);
            builder.append("\u0003");
        }

        builder.append(POSLinkCommon.lrc(builder.toString()));
        return "\u0002" + builder.toString();
    }

}
