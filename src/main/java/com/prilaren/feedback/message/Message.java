/*
 * Models one chat message that Jackson maps from server data and LitePal stores as a row. Factory
 * methods build local text, option and ask messages, and the query methods work out sender and
 * auto-reply status from the flags, ids and extend map. The numeric typeValue is the stored form
 * of the type, kept in step with type by setType and read back through getType.
 */
package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AppQuestion;

import gb.MessageType;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * This class holds the data of a message in feedback session.
 */
public class Message extends DataSupport {

    /**
     * Marked ignored for LitePal, like the other constants here, so that none of them becomes a
     * column.
     */
    @Column(ignore = true)
    public static final int NORMAL_MESSAGE = 0;

    @Column(ignore = true)
    public static final int AUTO_MESSAGE_FLAG = 1;

    @Column(ignore = true)
    public static final int EXTEND_MAP_YES_VALUE = 1;

    @Column(ignore = true)
    public static final String KEY_KEYWORD_FLAG = "kwReplyFlag";

    /**
     * Local only: neither stored nor serialized, so it stays at the constructor's REPLY_DEF unless
     * a factory sets it; sendReplies sends its name as msgType.
     */
    @Column(ignore = true)
    @JsonIgnore
    public ReplyFlag msgTypeFlag;

    public enum ReplyFlag {
        REPLY_QUES,
        REPLY_KW,
        REPLY_DEF
    }

    private long msgId;
    private long qid;
    private long uid;
    private long senderId;
    private long sendTime;
    private MessageType type;
    private int typeValue;
    private boolean userMessage;
    private String msgContent;
    /**
     * Flag map from server data; in isAutoReply, a value of EXTEND_MAP_YES_VALUE under a flag key
     * marks a reply that is not a default auto reply.
     */
    private Map<String, Integer> extendMap;
    @Deprecated
    private int autoFlag;
    private List<AppQuestion> questions;
    private int hasMail;
    private int boutEnd;

    private boolean showed;

    /**
     * qid starts at -1 until sendMessage copies the current question id in.
     */
    public Message() {
        msgTypeFlag = ReplyFlag.REPLY_DEF;
        qid = -1;
    }

    @JsonIgnore
    public static Message createAutoReplyTextMessage(String msgContent) {
        return createAutoReplyTextMessage(msgContent, ReplyFlag.REPLY_DEF);
    }

    @JsonIgnore
    public static Message createAutoReplyTextMessage(String msgContent, ReplyFlag msgTypeFlag) {
        Message message = new Message();
        message.type = MessageType.TEXT;
        message.msgTypeFlag = msgTypeFlag;
        message.typeValue = 10001;
        message.setMsgContent(msgContent);

        message.setSendTimeCurMs();
        return message;
    }

    @JsonIgnore
    public static Message createOptionMessage(List<AppQuestion> questions) {
        Message message = new Message();
        message.type = MessageType.OPTION;
        message.typeValue = 10004;
        message.setQuestions(questions);

        return message;
    }

    @JsonIgnore
    public static Message createUserTextMessage(String msgContent) {
        Message message = new Message();
        message.type = MessageType.TEXT;
        message.typeValue = 10001;
        message.setMsgContent(msgContent);
        message.userMessage = true;

        message.setSendTimeCurMs();
        return message;
    }

    @JsonIgnore
    public static Message createAskMessage() {
        Message message = new Message();
        message.type = MessageType.ASK;
        message.typeValue = 10005;
        message.setMsgContent("");

        return message;
    }

    /**
     * Builds the qid value sent to the server as the extend field of the message.
     */
    public String getRequestQidString() {
        return new StringBuilder().append("qid-").append(qid).toString();
    }

    @JsonIgnore
    public MessageType getType() {
        int typeFlag = this.typeValue;
        MessageType[] types = MessageType.values();

        for (MessageType type : types) {
            if (type.value == typeFlag) {
                return type;
            }
        }

        return MessageType.UNKNOWN;
    }

    @JsonIgnore
    public boolean isAutoReply() {
        if (autoFlag == AUTO_MESSAGE_FLAG && extendMap == null) {
            return true;
        }

        if (extendMap != null) {

            Integer askFlag = extendMap.get("REPLY_QUES");
            if (askFlag != null && askFlag.intValue() == EXTEND_MAP_YES_VALUE) {
                return false;
            }
            Integer keywordFlag = extendMap.get("REPLY_KW");
            if (keywordFlag != null && keywordFlag.intValue() == EXTEND_MAP_YES_VALUE) {
                return false;
            }
            Integer customFlag = extendMap.get(KEY_KEYWORD_FLAG);
            if (customFlag != null && customFlag.intValue() == EXTEND_MAP_YES_VALUE) {
                return false;
            }

        }
        if (senderId > 0 && senderId != uid) {
            return false;
        }
        if (msgTypeFlag != ReplyFlag.REPLY_DEF) {
            return false;
        }
        return true;
    }

    @JsonIgnore
    public boolean isAskType() {
        return type == MessageType.ASK;
    }

    /**
     * @return 是否是用户发送的消息
     */
    @JsonIgnore
    public boolean isUserMessage() {
        if (userMessage) {
            return true;
        }
        if (uid > 0 && uid == senderId) {
            return true;
        }
        return false;
    }

    /**
     * @return 该条消息是否是本次对话环节的最后一条消息
     */
    @JsonIgnore
    public boolean isTalkBoutEnd() {
        return boutEnd == 1;
    }

    @JsonIgnore
    public void setType(MessageType type) {
        MessageType[] types = MessageType.values();
        int typeFlag = 0;
        for (MessageType t : types) {
            if (t == type) {
                typeFlag = t.value;
                break;
            }
        }
        this.typeValue = typeFlag;
        this.type = type;
    }

    /*
     * GETTER AND SETTER
	 * 
	 */
    public int getAutoFlag() {
        return autoFlag;
    }

    public int getBoutEnd() {
        return boutEnd;
    }

    public String getContent() {
        return msgContent;
    }

    public Map getExtendMap() {
        return extendMap;
    }

    /**
     * Formats sendTime in the default locale's date-time style; a sendTime of 0 shows the epoch
     * start.
     */
    public String getFormatTime() {
        return DateFormat.getDateTimeInstance().format(new Date(sendTime));
    }

    public int getHasMail() {
        return hasMail;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getQid() {
        return qid;
    }

    public List<AppQuestion> getQuestions() {
        return questions;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getUid() {
        return uid;
    }

    public boolean isShowed() {
        return showed;
    }

    @JsonIgnore
    public void setUserMessage(boolean userMessage) {
        this.userMessage = userMessage;
    }

    public void setAutoFlag(int autoFlag) {
        this.autoFlag = autoFlag;
    }

    public void setBoutEnd(int boutEnd) {
        this.boutEnd = boutEnd;
    }

    public void setContent(String content) {
        this.msgContent = content;
    }

    public void setExtendMap(Map extendMap) {
        this.extendMap = extendMap;
    }

    public void setHasMail(int hasMail) {
        this.hasMail = hasMail;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setQid(long qid) {
        this.qid = qid;
    }

    public void setQuestions(List<AppQuestion> questions) {
        this.questions = questions;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Sets the send time to the current time.
     * @see System#currentTimeMillis()
     */
    public void setSendTimeCurMs() {
        this.sendTime = System.currentTimeMillis();
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @JsonIgnore
    public void addKeywordFlag() {
        if (extendMap == null) {
            extendMap = new HashMap<>(2);
        }
        extendMap.put(KEY_KEYWORD_FLAG, 1);
    }
}
