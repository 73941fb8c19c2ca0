/*
 * Bridges Flutter method calls to the NIM SDK services and pushes SDK events back to Flutter. The
 * constructor registers observers at once, and each observer turns an SDK event into a plain map
 * or list and sends it over the channel under an "update..." method name. Each public handler
 * reads named arguments from the MethodCall, fills in defaults, calls one SDK service and answers
 * the Result, usually later from an SDK callback. Messages built, received or queried here are
 * recorded in the IMMessageUtils singleton with addOneMessage, and messages coming back from
 * Flutter are rebuilt from maps with fromMap. The only mutable state of its own is the
 * other-client list, which is filled by the other-clients observer and read by kickOther, so a
 * kick does nothing until that event has arrived.
 */
package com.lanravik.nim_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.util.Entry;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the Context it is given, and its constructor calls init, so each instance registers its
 * own full set of SDK observers that all send on the same channel; no method here ever unregisters
 * them.
 */
public class NimClientHelper extends ContextWrapper {
    /**
     * Tag for every logcat line written by log.
     */
    private static final String TAG = "NimClientHelper";

    /**
     * Holds the last non-empty list from the other-clients observer and stays null until that
     * first event; empty or null events never clear it, so kickOther acts on the latest non-empty
     * snapshot.
     */
    private List<OnlineClient> onlineClientList;
    /**
     * One callback shared by every kick request; because kickOther has no Result, outcomes go to
     * Flutter as updateKickOther channel calls, one per kicked client.
     */
    private RequestCallback<Void> kickOtherCallBack;

    /**
     * Used only for outgoing invokeMethod calls from observers and kick callbacks; answers to
     * Flutter calls go through each handler's Result instead.
     */
    private MethodChannel channel;
    /**
     * Read only by getNotifyMessages, which takes the launch intent's extras from it.
     */
    private Activity activity;
    /**
     * Logging starts enabled and stays so until setDebug receives false.
     */
    private boolean isDebug = true;

    /**
     * The channel and activity fields are set before init runs, so the observer bodies that read
     * them never see them unassigned.
     */
    public NimClientHelper(Context context,Activity activity, MethodChannel channel) {
        super(context);
        this.channel = channel;
        this.activity = activity;
        init();
    }

    /**
     * 日志是否开启
     */
    public void setDebug(MethodCall call, MethodChannel.Result result){
        // The call's whole argument must be a bare boolean; a null or a map argument makes the
        // cast or the unboxing throw before anything is changed.
        isDebug = (boolean)call.arguments;
        // Passes the flag on so that the IMMessageUtils singleton's logging follows the same
        // switch.
        IMMessageUtils.getInstance().setDebug(isDebug);
        result.success(null);
    }

    /**
     * Prints nothing when debugging is off; otherwise the message is framed by banner lines so it
     * stands out in logcat.
     */
    private void log(String msg){
        if (isDebug) {
            // Debug level under TAG; the banner text is the same on both sides of the message.
            Log.d(TAG,"NimPlugin Log ===================================================================================\n\n" + msg + "\n\nNimPlugin Log ===================================================================================");
        }
    }

    /**
     * 初始化
     */
    private void init(){
        //设置自定义附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        //观察其他端登录信息
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(new Observer<List<OnlineClient>>() {
            @Override
            public void onEvent(List<OnlineClient> onlineClients) {
                // A null or empty list returns without touching onlineClientList, so the earlier
                // snapshot survives; any non-empty list replaces it wholesale.
                if (onlineClients != null && onlineClients.size() != 0) {
                    // kickOther reads this field later, so it must be assigned before the loop
                    // reports the clients.
                    onlineClientList = onlineClients;
                    log("otherClients：" + onlineClients.toString());
                    //通知到flutter
                    for (OnlineClient onlineClient : onlineClients) {
                        // Sends one call per client rather than one list, so two other devices
                        // cause two updateOtherLogin calls, each with os, clientType, loginTime,
                        // clientIp and customTag.
                        channel.invokeMethod("updateOtherLogin",MapBuilder.getInstance()
                                .put("os",onlineClient.getOs())
                                .put("clientType",onlineClient.getClientType())
                                .put("loginTime",onlineClient.getLoginTime())
                                .put("clientIp",onlineClient.getClientIp())
                                .put("customTag",onlineClient.getCustomTag())
                                .build());
                    }
                }
            }
        }, true);

        //踢其他端回调
        kickOtherCallBack = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Success is reported as 0, which keeps kick outcomes on the same integer
                // convention as the Result replies elsewhere.
                log("kickOther success");
                channel.invokeMethod("updateKickOther",0);
            }

            @Override
            public void onFailed(int code) {
                log("kickOther failed:" + code);
                // The SDK's failure code is forwarded unchanged, so Flutter can tell a failure
                // from the 0 of a success.
                channel.invokeMethod("updateKickOther",code);
            }

            @Override
            public void onException(Throwable exception) {
                log("kickOther exception:" + exception.toString());
                // An exception is reduced to -1; its details go only to the log.
                channel.invokeMethod("updateKickOther",-1);
            }
        };

        //观察自己登录状态
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                // statusCode is never checked for null here, so the observer relies on the SDK
                // always passing a value.
                log("online status：" + statusCode.name());
                // The enum is flattened to its integer value with getValue, the same encoding
                // getOnlineStatus replies with.
                channel.invokeMethod("updateOnlineStatus",statusCode.getValue());
            }
        }, true);

        //观察自己同步数据回调
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(new Observer<LoginSyncStatus>() {
            @Override
            public void onEvent(LoginSyncStatus status) {
                log("sync data:" + status.name());
                // Maps BEGIN_SYNC to 1 and SYNC_COMPLETED to 2, and any other status to 0, so a
                // status added to the enum later also arrives as 0.
                if (status == LoginSyncStatus.BEGIN_SYNC) {
                    channel.invokeMethod("updateLoginSyncStatus",1);
                } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
                    channel.invokeMethod("updateLoginSyncStatus",2);
                } else {
                    channel.invokeMethod("updateLoginSyncStatus",0);
                }
            }
        }, true);

        //收到IM消息
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                // An empty batch sends nothing, so Flutter never receives an empty
                // updateReceiverMessage list.
                if (imMessages == null || imMessages.size() == 0) {
                    return ;
                }

                // Built outside the try so that the catch block can still log whatever was
                // converted before a failure.
                List<Map<String,Object>> messages = new ArrayList<Map<String,Object>>();
                // If converting or recording any message throws, the batch is never sent: the
                // catch only logs the maps built so far, so one bad message in a batch of five
                // drops all five from Flutter's view.
                try {
                    log("receiver message");
                    for (IMMessage message : imMessages) {
                        // Null entries inside the list are skipped, and the rest are still
                        // delivered.
                        if (message != null) {
                            Map<String,Object> messageMap = IMMessageUtils.getInstance().toMap(message);
                            // This JSON form is made only for the log line below, and it is built
                            // even when logging is off.
                            JSONObject jsonObject = new JSONObject(messageMap);
                            log("message：" + jsonObject.toString());
                            //保存IM消息key-value
                            IMMessageUtils.getInstance().addOneMessage(message);
                            messages.add(messageMap);
                        }
                    }
                    // The whole batch goes to Flutter as one list of message maps, in the order
                    // the SDK delivered them.
                    channel.invokeMethod("updateReceiverMessage",messages);
                } catch (Exception e) {
                    JSONArray objectArray = new JSONArray(messages);
                    log("Message:" + objectArray.toString());
                }
            }
        },true);

        //自己发送的消息状态变化
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                // Unlike the receive path, a status update is only converted, never recorded again
                // with addOneMessage.
                log("message status change");
                // Same map shape as received messages, so Flutter can match the update to its copy
                // through the fields in that map.
                channel.invokeMethod("updateMessageStatus",IMMessageUtils.getInstance().toMap(message));
            }
        },true);

        //对方已读回执消息
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(new Observer<List<MessageReceipt>>() {
            @Override
            public void onEvent(List<MessageReceipt> messageReceipts) {
                // Null or empty receipt batches are ignored.
                if (messageReceipts == null || messageReceipts.size() == 0) {
                    return ;
                }

                log("message receipt");
                List<Map<String,Object>> receipts = new ArrayList<Map<String,Object>>();
                // Each receipt is reduced to its sessionId and time; no other receipt field
                // reaches Flutter.
                for (MessageReceipt receipt : messageReceipts) {
                    Map<String,Object> receiptMap = new HashMap<String,Object>();
                    receiptMap.put("sessionId",receipt.getSessionId());
                    receiptMap.put("time",receipt.getTime());
                    receipts.add(receiptMap);
                }
                // The receipts in one batch are sent together as a single list.
                channel.invokeMethod("updateMessageReceipt",receipts);
            }
        },true);

        //消息撤回
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new Observer<RevokeMsgNotification>() {
            @Override
            public void onEvent(RevokeMsgNotification revokeMsgNotification) {
                // The revoked message is converted with toMap but not removed from the
                // IMMessageUtils store; only revokeMessage and sendMessageReceipt remove entries,
                // and only on success.
                log("message revoke");
                Map<String,Object> revoke = new HashMap<String,Object>();
                // revokeMsgNotification is used without a null check, so the SDK must always
                // deliver a notification object.
                revoke.put("message",IMMessageUtils.getInstance().toMap(revokeMsgNotification.getMessage()));
                revoke.put("revokeAccount",revokeMsgNotification.getRevokeAccount());
                revoke.put("customInfo",revokeMsgNotification.getCustomInfo());
                revoke.put("notificationType",revokeMsgNotification.getNotificationType());
                // One map per revocation, holding the message map plus who revoked it, custom info
                // and notification type.
                channel.invokeMethod("updateRevokeMessage",revoke);
            }
        },true);

        //广播消息
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage broadcastMessage) {
                // Broadcast messages skip IMMessageUtils altogether; only id, sender, time and
                // content are sent.
                log("broadcast message");
                Map<String,Object> broadcast = new HashMap<String,Object>();
                broadcast.put("id",broadcastMessage.getId());
                broadcast.put("fromAccount",broadcastMessage.getFromAccount());
                broadcast.put("time",broadcastMessage.getTime());
                broadcast.put("content",broadcastMessage.getContent());
                // One channel call per broadcast message.
                channel.invokeMethod("updateBroadcastMessage", broadcast);
            }
        },true);

        //观察系统消息
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage systemMessage) {
                // Conversion is done by SystemMessageUtils, the same helper that
                // querySystemMessages uses, so pushed and queried system messages share one shape.
                log("system message");
                channel.invokeMethod("updateSystemMessage", SystemMessageUtils.getInstance().toMap(systemMessage));
            }
        },true);


        //监听未读消息
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(new Observer<Integer>() {
            @Override
            public void onEvent(Integer unreadCount) {
                // A null count is dropped; zero is still sent, which lets Flutter clear its badge.
                if (unreadCount == null) {
                    return ;
                }
                log("unread count");
                // The count is sent as is, with no conversion.
                channel.invokeMethod("updateUnreadCount",unreadCount);
            }
        },true);

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                // Null notifications are ignored instead of being sent as an empty map.
                if (customNotification == null) {
                    return ;
                }
                log("custom notification");
                // SystemMessageUtils formats the notification; sendCustomNotification uses the
                // matching formatToCustomNotification for the outgoing direction.
                channel.invokeMethod("updateCustomNotification", SystemMessageUtils.getInstance().formatFromCustonNotification(customNotification));
            }
        },true);

        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                // Null or empty change lists are ignored.
                if (recentContacts == null || recentContacts.size() == 0) {
                    return ;
                }
                log("recent contact change");
                List<Map<String,Object>> contacts = new ArrayList<>();
                for (RecentContact recentContact : recentContacts) {
                    // Each contact is converted by RecentContactUtils, the same conversion
                    // queryRecentContacts uses, so pushed and queried contacts share one shape.
                    contacts.add(RecentContactUtils.getInstance().toMap(recentContact));
                }
                // All changed contacts of one event go to Flutter as one list.
                channel.invokeMethod("updateRecentContact",contacts);
            }
        },true);

        //聊天室—监听接收消息
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
                // Null or empty chat room batches send nothing.
                if (chatRoomMessages == null || chatRoomMessages.size() == 0) {
                    return ;
                }
                // The size is logged before and after the loop, and both lines print the same
                // input size because the list itself is never changed.
                log("receiver chatRoom message，start size:" + chatRoomMessages.size());
                List<Map<String,Object>> messages = new ArrayList<>();
                for (ChatRoomMessage message : chatRoomMessages) {
                    // Chat room messages go into the same IMMessageUtils store as session
                    // messages, but they are converted with chatRoomMessageToMap, whose shape
                    // sendChatRoomMessage reads back.
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
                }
                log("receiver chatRoom message，end size:" + chatRoomMessages.size());
                // One list per SDK batch, in delivery order.
                channel.invokeMethod("updateChatRoomMessage",messages);
            }
        },true);

        //聊天室—监听在线状态
        Observer<ChatRoomStatusChangeData> chatRoomStatusObserver = new Observer<ChatRoomStatusChangeData>() {
            @Override
            public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
                log("receiver chatRoom status change");
                // ChatRoomDataUtils flattens the status change; the method name's capital C is
                // used as it stands.
                channel.invokeMethod("updateChatRoomOnlineStatus",ChatRoomDataUtils.getInstance().ChatRoomStatusChangeDataToMap(chatRoomStatusChangeData));
            }
        };
        // Registered with true, like every observer in init; nothing in this class passes false to
        // remove it.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(chatRoomStatusObserver, true);

        //聊天室—被踢
        Observer<ChatRoomKickOutEvent> chatRoomKickOutObserver = new Observer<ChatRoomKickOutEvent>() {
            // The kick-out event is flattened by ChatRoomDataUtils and sent as one map per event.
            @Override
            public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
                log("receiver chatRoom kick out");
                channel.invokeMethod("updateChatRoomKickOutEvent",ChatRoomDataUtils.getInstance().chatRoomKickOutEventToMap(chatRoomKickOutEvent));
            }
        };
        // Held in a local and registered the same way as the status observer above.
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(chatRoomKickOutObserver, true);

        //事件
        NIMClient.getService(EventSubscribeServiceObserver.class).observeEventChanged(new Observer<List<Event>>() {
            @Override
            public void onEvent(List<Event> events) {
                // Null or empty event lists are ignored.
                if (events == null || events.size() == 0) {
                    return ;
                }
                log("receiver events");
                List<Map<String,Object>> es = new ArrayList<>();
                for (Event event : events) {
                    // EventUtils converts each event; publishEvent replies with the same map
                    // shape.
                    es.add(EventUtils.getInstance().toMap(event));
                }
                // One list per SDK notification, matching the reply shape of querySubscribeEvent.
                channel.invokeMethod("updateEventChanged",es);
            }
        },true);
    }

    /**
     * 登录
     */
    public void login(MethodCall call, MethodChannel.Result result){
        // All three values are read as Strings; a non-string argument makes the implicit cast
        // fail.
        String account = call.argument("account");
        String token = call.argument("token");
        String appKey = call.argument("appKey");

        // Only account and token are required; a null appKey is passed to LoginInfo as is.
        if (account == null || token == null) {
            log("login error ：account或token为空");
            // This early reply is the String "-1", while the SDK paths reply with the integers 0
            // or a failure code, so Flutter can get either type from login.
            result.success("-1");
            return;
        }

        LoginInfo loginInfo = new LoginInfo(account,token,appKey);
        // Success replies 0 and failure replies the SDK code, both through success; only an
        // exception goes through result.error, with code "-1".
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                log("login success");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("account:login failed:" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable throwable) {
                log("login exception:" + throwable.toString());
                result.error("-1",throwable.getMessage(),throwable.toString());
            }
        };
        // The handler returns at once, and Result is answered later from the callback.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    /**
     * 踢掉其他端登录
     */
    public void kickOther() {
        log("kickOther");
        // Does nothing until the other-clients observer has stored a non-empty list; each stored
        // client gets its own kick request.
        if (onlineClientList != null && onlineClientList.size() > 0) {
            for (OnlineClient client : onlineClientList) {
                // Every request uses the same kickOtherCallBack, so three stored clients lead to
                // three updateKickOther calls, one per outcome.
                NIMClient.getService(AuthService.class).kickOtherClient(client).setCallback(kickOtherCallBack);
            }
        }
    }

    /**
     * 登出
     */
    public void logout() {
        log("logout");
        // Takes no Result, so this method sends no reply of its own.
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * 当前登录状态
     */
    public void getOnlineStatus(MethodCall call, MethodChannel.Result result) {
        // Read directly from the SDK, so the reply is sent before the method returns.
        StatusCode status = NIMClient.getStatus();
        log("online status:" + status.name());
        // Replies with the integer from getValue, the same encoding used by the updateOnlineStatus
        // event.
        result.success(status.getValue());
    }

    /**
     * 开启本地缓存
     */
    public void openLocalCache(MethodCall call, MethodChannel.Result result) {
        String account = call.argument("account");
        // A missing account replies false without calling the SDK.
        if (account == null) {
            result.success(false);
            log("open Local Cache: account is null");
            return;
        }
        // The SDK's boolean result is forwarded unchanged.
        boolean ret = NIMClient.getService(AuthService.class).openLocalCache(account);
        log("open Local Cache:" + account + " result:" + ret);
        result.success(ret);
    }

    /**
     * 创建文本消息
     */
    public void createTextMessage(MethodCall call,MethodChannel.Result result) {
        String  sessionId = call.argument("sessionId");
        // A missing sessionId replies null instead of a message map, and nothing is recorded.
        if (sessionId == null) {
            result.success(null);
            log("createTextMessage:  sessionId is null");
            return;
        }
        Integer type = call.argument("sessionType");
        // Only a sessionType of 1 selects Team; null, 0 or any other number falls back to P2P,
        // which is narrower than the mapping in setChattingAccount.
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }
        String text = call.argument("text");

        // text may be null and is passed to the builder unchecked.
        IMMessage message = MessageBuilder.createTextMessage(sessionId,sessionType,text);
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        // The message is only built and recorded here; nothing is sent until sendMessage is called
        // with this map.
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createTextMessage: " + message.getUuid());
    }

    /**
     * 创建图片消息
     */
    public void createImageMessage(MethodCall call,MethodChannel.Result result) {
        String  sessionId = call.argument("sessionId");
        // Same rule as the text builder: no sessionId means a null reply.
        if (sessionId == null) {
            result.success(null);
            log("createImageMessage:  sessionId is null");
            return;
        }
        Integer type = call.argument("sessionType");
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }
        String path = call.argument("path");

        // new File throws a NullPointerException for a null path, so a missing path fails here
        // before anything is recorded.
        IMMessage message = MessageBuilder.createImageMessage(sessionId,sessionType,new File(path));
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createImageMessage: " + message.getUuid());
    }

    /**
     * 创建音频消息
     */
    public void createAudioMessage(MethodCall call,MethodChannel.Result result){
        String  sessionId = call.argument("sessionId");
        if (sessionId == null) {
            result.success(null);
            log("createAudioMessage:  sessionId is null");
            return;
        }
        Integer type = call.argument("sessionType");
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }
        String path = call.argument("path");
        // A missing duration becomes 0; the path is not defaulted and must be present.
        Integer duration = call.argument("duration");
        if (duration == null) {
            duration = 0;
        }

        // duration is passed to the builder as an int, which widens to the builder's parameter
        // type.
        IMMessage message = MessageBuilder.createAudioMessage(sessionId,sessionType,new File(path),duration);
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createAudioMessage: " + message.getUuid());
    }

    /**
     * 创建视频消息
     */
    public void createVideoMessage(MethodCall call,MethodChannel.Result result){
        String  sessionId = call.argument("sessionId");
        if (sessionId == null) {
            result.success(null);
            log("createVideoMessage:  sessionId is null");
            return;
        }
        Integer type = call.argument("sessionType");
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }
        String path = call.argument("path");
        // Only duration, width and height get defaults of 0; a missing displayName is passed as
        // null.
        Integer duration = call.argument("duration");
        Integer width = call.argument("width");
        Integer height = call.argument("height");
        String displayName = call.argument("displayName");
        if (duration == null) {
            duration = 0;
        }
        if (width == null) {
            width = 0;
        }
        if (height == null) {
            height = 0;
        }

        // A missing path throws in the File constructor, as in the other file-based builders.
        IMMessage message = MessageBuilder.createVideoMessage(sessionId,sessionType,new File(path),duration,width,height,displayName);
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createVideoMessage: " + message.getUuid());
    }

    /**
     * 创建位置消息
     */
    public void createLocationMessage(MethodCall call,MethodChannel.Result result) {
        String  sessionId = call.argument("sessionId");
        // Unlike the text and image builders, there is no null check on sessionId here, so a
        // missing id goes to the builder as null.
        Integer type = call.argument("sessionType");
        Double lat = call.argument("lat");
        Double lng = call.argument("lng");
        String addr = call.argument("addr");

        // Missing coordinates become 0.0, so a call with neither lat nor lng builds a message at
        // latitude 0 and longitude 0.
        if (lat == null) {
            lat = 0.0;
        }
        if (lng == null) {
            lng = 0.0;
        }

        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }

        // addr may be null and is passed through.
        IMMessage message = MessageBuilder.createLocationMessage(sessionId,sessionType,lat,lng,addr);
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createLocationMessage: " + message.getUuid());
    }

    /**
     * 创建文件消息
     */
    public void createFileMessage(MethodCall call,MethodChannel.Result result) {
        String  sessionId = call.argument("sessionId");
        // No sessionId check here either; only the session type gets a default.
        Integer type = call.argument("sessionType");
        String path = call.argument("path");
        String displayName = call.argument("displayName");

        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }

        // A missing path throws in the File constructor before any message exists.
        IMMessage message = MessageBuilder.createFileMessage(sessionId,sessionType,new File(path),displayName);
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createFileMessage: " + message.getUuid());
    }

    /**
     * 创建提示消息
     */
    public void createTipMessage(MethodCall call,MethodChannel.Result result) {
        String  sessionId = call.argument("sessionId");
        Integer type = call.argument("sessionType");

        // The tip builder takes only the session, so any text or extras must be set by a later
        // step; none is done here.
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }

        // The built tip is recorded and returned like any other message.
        IMMessage message = MessageBuilder.createTipMessage(sessionId,sessionType);
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createTipMessage: " + message.getUuid());
    }

    /**
     * 创建自定义消息
     */
    public void createCustomMessage(MethodCall call,MethodChannel.Result result) {
        String  sessionId = call.argument("sessionId");
        Integer type = call.argument("sessionType");

        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }

        // attachment, content and config arrive as maps or Strings, and which ones are present
        // picks the builder overload below.
        Map attachmentMap = call.argument("attachment");
        String content = call.argument("content");
        Map configMap = call.argument("config");
        String nosTokenSceneKey = call.argument("nosTokenSceneKey");

        // Only sessionId and attachment are required; content, config and nosTokenSceneKey are all
        // optional.
        if (sessionId == null || attachmentMap == null) {
            result.success(null);
            log("createCustomMessage:  sessionId is null or attachment is null");
            return;
        }

        // Only the extension entry of the attachment map is used; other keys are ignored, and a
        // non-String extension makes the cast throw.
        CustomMsgAttachment attachment = new CustomMsgAttachment();
        attachment.setExtension((String) attachmentMap.get("extension"));

        IMMessage message;
        // With no content, config or scene key the three-argument builder is used.
        if (nosTokenSceneKey == null
                && content == null
                && configMap == null) {
            message = MessageBuilder.createCustomMessage(sessionId,sessionType,attachment);
        } else if (content != null
                && nosTokenSceneKey != null
                && configMap != null){
            // All three present selects the six-argument overload, with config converted by
            // configFormMap.
            message = MessageBuilder.createCustomMessage(sessionId,sessionType,content,attachment
                    ,IMMessageUtils.getInstance().configFormMap(configMap),nosTokenSceneKey);
        } else if (content != null
                && configMap != null){
            // content and config without a scene key selects the five-argument overload.
            message = MessageBuilder.createCustomMessage(sessionId,sessionType,content,attachment
                    ,IMMessageUtils.getInstance().configFormMap(configMap));
        } else {
            // Any other mix lands here, for example content plus a scene key but no config, and
            // the unused config or scene key is dropped.
            message = MessageBuilder.createCustomMessage(sessionId,sessionType,content,attachment);
        }
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        // The reply has the same map shape as the other built messages.
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createCustomMessage: " + message.getUuid());
    }

    /**
     * 创建空消息
     */
    public void createEmptyMessage(MethodCall call,MethodChannel.Result result) {
        String  sessionId = call.argument("sessionId");
        Integer type = call.argument("sessionType");
        // getLongTimeValue gives now minus 10,000 ms when time is missing, widens an Integer such
        // as 5000 to 5000L, and casts any other value to Long.
        Long time = getLongTimeValue(call,"time");

        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        }
        // No null check on sessionId; the same sessionType rule as the other builders applies.
        IMMessage message = MessageBuilder.createEmptyMessage(sessionId,sessionType,time);
        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().toMap(message));
        log("createEmptyMessage: " + message.getUuid());
    }

    /**
     * 发送消息
     */
    public void sendMessage(MethodCall call, final MethodChannel.Result result){
        // resend defaults to false, so a missing flag sends the message as new.
        Boolean resend = call.argument("resend");
        if (resend == null) {
            resend = false;
        }
        Map msgMap = call.argument("message");
        // The message is rebuilt from the map Flutter sends back, normally one produced by a
        // create or query handler of this class.
        final IMMessage message = IMMessageUtils.getInstance().fromMap(msgMap);
        if (message == null) {
            log("sendMessage message is null");
            // A map that cannot be rebuilt gets result.error with code "message" instead of the
            // integer replies used below.
            result.error("message","message is not null",null);
            return;
        }

        // Success replies 0, failure replies the SDK code and an exception replies -1, all through
        // success.
        NIMClient.getService(MsgService.class).sendMessage(message,resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("sendMessage success：" + message.getUuid());
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("sendMessage failed：" + message.getUuid());
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("sendMessage exception：" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 发送已读回执
     */
    public void sendMessageReceipt(MethodCall call, final MethodChannel.Result result) {
        String sessionId = call.argument("sessionId");
        Map messageMap = call.argument("message");
        // There is no null check here, so a map that cannot be rebuilt reaches the SDK as null.
        final IMMessage imMessage = IMMessageUtils.getInstance().fromMap(messageMap);
        NIMClient.getService(MsgService.class).sendMessageReceipt(sessionId,imMessage).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("sendMessageReceipt success："+ imMessage.getUuid());
                // The acknowledged message is removed from the IMMessageUtils store only on
                // success; failures leave it recorded.
                IMMessageUtils.getInstance().removeOneMessage(imMessage);
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("sendMessageReceipt failed："+ code);
                // Failure replies the SDK code and an exception replies -1, both through success.
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("sendMessageReceipt exception："+ exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 撤回消息
     */
    public void revokeMessage(MethodCall call, final MethodChannel.Result result) {
        Map messageMap = call.argument("message");
        // Rebuilt from the map without a null check, as in sendMessageReceipt.
        final IMMessage imMessage = IMMessageUtils.getInstance().fromMap(messageMap);
        String customApnsText = call.argument("customApnsText");
        Map pushPayload = call.argument("pushPayload");

        // One callback serves both revoke overloads; success also removes the message from the
        // IMMessageUtils store.
        RequestCallback<Void> callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("revokeMessage success："+ imMessage.getUuid());
                IMMessageUtils.getInstance().removeOneMessage(imMessage);
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("revokeMessage failed："+ code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("revokeMessage exception："+ exception.toString());
                result.success(-1);
            }
        };

        // With neither customApnsText nor pushPayload the plain revoke is used; if either is
        // present revokeMessageEx gets both, the missing one as null.
        if (customApnsText == null && pushPayload == null) {
            NIMClient.getService(MsgService.class).revokeMessage(imMessage).setCallback(callback);
        } else {
            NIMClient.getService(MsgService.class).revokeMessageEx(imMessage,customApnsText,pushPayload).setCallback(callback);
        }
    }

    /**
     * 查询最近的系统消息
     */
    public void querySystemMessages(MethodCall call,final MethodChannel.Result result) {
        Integer offset = call.argument("offset");
        Integer limit = call.argument("limit");
        List<Integer> types = call.argument("types");
        // offset defaults to 0 and limit to 10, so a bare call asks for the newest ten.
        if (offset == null) {
            offset = 0;
        }
        if (limit == null) {
            limit = 10;
        }
        // Failure and exception both reply an empty list, so Flutter cannot tell an error from an
        // empty inbox.
        RequestCallback<List<SystemMessage>> callback = new RequestCallback<List<SystemMessage>>() {
            @Override
            public void onSuccess(List<SystemMessage> param) {
                log("querySystemMessages success");
                List<Map<String, Object>> maps = new ArrayList<>();
                // A null or empty page still replies an empty list, never null.
                if (param != null && param.size() != 0) {
                    for (SystemMessage message : param) {
                        maps.add(SystemMessageUtils.getInstance().toMap(message));
                    }
                }
                result.success(maps);
            }

            @Override
            public void onFailed(int code) {
                log("querySystemMessages failed :" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("querySystemMessages exception :" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        };

        // No types list queries every type; a list, even an empty one, takes the by-type path.
        if (types == null) {
            NIMClient.getService(SystemMessageService.class).querySystemMessages(offset, limit).setCallback(callback);
        } else {
            List<SystemMessageType> ts = new ArrayList<>();
            // Each integer is mapped by getSystemType, so [0, 2] becomes a two-element list of
            // SystemMessageType values.
            for (Integer type : types) {
                ts.add(SystemMessageUtils.getInstance().getSystemType(type));
            }
            NIMClient.getService(SystemMessageService.class).querySystemMessageByType(ts, offset, limit).setCallback(callback);
        }
    }

    /**
     * 设置系统消息状态
     */
    public void setSystemMessageStatus(MethodCall call,MethodChannel.Result result) {
        // getLongValue never returns null: a missing id becomes 0, and an Integer such as 42 is
        // widened to 42L.
        Long messageId = getLongValue(call,"messageId");
        Integer status = call.argument("status");
        // Because messageId is never null, only a missing status yields the -1 reply.
        if (messageId != null && status != null) {
            // The integer status is mapped by statusOfValue before the SDK call; this SDK call
            // returns nothing, so the reply is always 0 once it is reached.
            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(messageId, SystemMessageStatus.statusOfValue(status));
            result.success(0);
        } else {
            result.success(-1);
        }
    }

    /**
     * 删除
     */
    public void deleteSystemMessage(MethodCall call,MethodChannel.Result result) {
        // Unlike setSystemMessageStatus, messageId is read as a plain Integer here, so a value
        // that arrives as a Long fails the cast.
        Integer messageId = call.argument("messageId");
        List<Integer> types = call.argument("types");
        // With no id and no types every system message is cleared; an id alone deletes that one
        // message; types alone clear those types.
        if (messageId == null && types == null) {
            NIMClient.getService(SystemMessageService.class).clearSystemMessages();
        } else if (messageId != null) {
            NIMClient.getService(SystemMessageService.class).deleteSystemMessage(messageId);
        } else {
            List<SystemMessageType> ts = new ArrayList<>();
            for (Integer type : types) {
                ts.add(SystemMessageUtils.getInstance().getSystemType(type));
            }
            NIMClient.getService(SystemMessageService.class).clearSystemMessagesByType(ts);
        }
        // Replies 0 in every branch, since none of these SDK calls reports a result here.
        result.success(0);
    }

    /**
     * 查询未读数
     */
    public void querySystemMessageUnreadCount(MethodCall call,MethodChannel.Result result) {
        int count ;
        List<Integer> types = call.argument("types");
        // With types the count covers only those types; without them the total unread count is
        // read.
        if (types != null) {
            List<SystemMessageType> ts = new ArrayList<>();
            for (Integer type : types) {
                ts.add(SystemMessageUtils.getInstance().getSystemType(type));
            }
            count = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountByType(ts);
        } else {
            count = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
        }
        // The count is read synchronously, so the reply is sent before the method returns.
        result.success(count);
    }

    /**
     * 设置系统消息为已读
     */
    public void setSystemMessageRead(MethodCall call,MethodChannel.Result result) {
        Integer messageId = call.argument("messageId");
        List<Integer> types = call.argument("types");
        // Same three-way choice as deleteSystemMessage: nothing given resets all, an id marks one
        // message read, types reset those types.
        if (messageId == null && types == null) {
            NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
        } else if (messageId != null) {
            NIMClient.getService(SystemMessageService.class).setSystemMessageRead(messageId);
        } else {
            List<SystemMessageType> ts = new ArrayList<>();
            for (Integer type : types) {
                ts.add(SystemMessageUtils.getInstance().getSystemType(type));
            }
            NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(ts);
        }
        // Always replies 0.
        result.success(0);
    }

    /**
     * 发送自定义系统通知
     */
    public void sendCustomNotification(MethodCall call,MethodChannel.Result result) {
        String sessionId = call.argument("sessionId");
        Integer sessionType = call.argument("sessionType");
        // Both sessionId and sessionType must be present, though formatToCustomNotification then
        // reads the whole call itself.
        if(sessionId == null || sessionType == null) {
            log("sendCustomNotification: sessionId && sessionType is not null");
            result.success(-1);
            return;
        }

        // Success replies 0, failure the SDK code and an exception -1, all through success.
        NIMClient.getService(MsgService.class).sendCustomNotification(SystemMessageUtils.getInstance().formatToCustomNotification(call)).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("sendCustomNotification: success");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("sendCustomNotification onFailed:" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("sendCustomNotification onException:" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 监听正在聊天的人
     */
    public void setChattingAccount(MethodCall call,MethodChannel.Result result) {
        String account = call.argument("account");
        Integer type = call.argument("sessionType");
        // Maps 1 to Team, -1 to None, 2 to SUPER_TEAM, 10001 to System and 10002 to ChatRoom;
        // null, 0 or any other value stays P2P.
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        if (type != null && type == 1) {
            sessionType = SessionTypeEnum.Team;
        } else if (type != null && type == -1) {
            sessionType = SessionTypeEnum.None;
        } else if (type != null && type == 2) {
            sessionType = SessionTypeEnum.SUPER_TEAM;
        } else if (type != null && type == 10001) {
            sessionType = SessionTypeEnum.System;
        } else if (type != null && type == 10002) {
            sessionType = SessionTypeEnum.ChatRoom;
        }

        // account is not checked, so a missing account is passed to the SDK as null.
        NIMClient.getService(MsgService.class).setChattingAccount(account,sessionType);
        result.success(null);
    }

    /**
     * 开关通知
     */
    public void toggleNotification(MethodCall call,MethodChannel.Result result) {
        // Only a value identical to Boolean.TRUE turns notifications on; a missing argument or
        // anything else turns them off.
        if (call.argument("on") == Boolean.TRUE) {
            NIMClient.toggleNotification(true);
        } else {
            NIMClient.toggleNotification(false);
        }
        result.success(null);
    }

    /**
     * 设置消息提醒屏蔽
     */
    public void setMessageNotify(MethodCall call,MethodChannel.Result result) {
        String account = call.argument("account");
        Boolean notify = call.argument("notify");
        // A missing account replies -1 without calling the SDK.
        if (account == null) {
            log("setMessageNotify: account is not null");
            result.success(-1);
            return;
        }

        // A missing notify compares unequal to Boolean.TRUE and is sent as false.
        NIMClient.getService(FriendService.class).setMessageNotify(account,notify == Boolean.TRUE).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("setMessageNotify: onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("setMessageNotify: onFailed:" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("setMessageNotify: onException:" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 设置群消息接收方式
     */
    public void muteTeam(MethodCall call,MethodChannel.Result result) {
        String teamId = call.argument("teamId");
        Integer notifyType = call.argument("notifyType");
        // Both teamId and notifyType are required; missing either replies -1.
        if (teamId == null || notifyType == null) {
            log("muteTeam: teamId is not null");
            result.success(-1);
            return;
        }

        // notifyType is mapped to the enum with typeOfValue before the SDK call.
        NIMClient.getService(TeamService.class).muteTeam(teamId, TeamMessageNotifyTypeEnum.typeOfValue(notifyType)).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("muteTeam: onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("muteTeam: onFailed:" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("muteTeam: onException:" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 设置多端推送
     */
    public void updateMultiportPushConfig(MethodCall call,MethodChannel.Result result) {
        Boolean isOpen = call.argument("isOpen");

        // A missing isOpen is sent as false.
        NIMClient.getService(SettingsService.class).updateMultiportPushConfig(isOpen == Boolean.TRUE).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("updateMultiportPushConfig: onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("updateMultiportPushConfig: onFailed:" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("updateMultiportPushConfig: onException:" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 获取当前账号多端推送配置
     */
    public void isMultiportPushOpen(MethodCall call,MethodChannel.Result result) {
        // Answered synchronously from the SDK's stored setting.
        result.success(NIMClient.getService(SettingsService.class).isMultiportPushOpen());
    }

    /**
     * 查询最近联系人
     */
    public void queryRecentContacts(MethodCall call,final MethodChannel.Result result) {
        Integer filterMsgType = call.argument("filterMsgType");

        // RequestCallbackWrapper reports success, failure and exception through one onResult, and
        // this handler replies the list whatever the code, so an error yields an empty list.
        RequestCallbackWrapper<List<RecentContact>> callback = new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                log("queryRecentContacts: onResult:"+ code);
                List<Map<String,Object>> maps = new ArrayList<>();
                if (recents != null && recents.size() > 0) {
                    for (RecentContact recent : recents) {
                        maps.add(RecentContactUtils.getInstance().toMap(recent));
                    }
                }
                result.success(maps);
            }
        };

        // Without filterMsgType all contacts are queried; with it, the integer is first turned
        // into a MsgTypeEnum by MsgUtils.
        if (filterMsgType == null) {
            NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(callback);
        } else {
            NIMClient.getService(MsgService.class).queryRecentContacts(MsgUtils.getInstance().msgTypeFormInteger(filterMsgType)).setCallback(callback);
        }
    }

    /**
     * 获取全部会话的总未读数
     */
    public void getTotalUnreadCount(MethodCall call,MethodChannel.Result result) {
        // Synchronous read; the reply is sent before the method returns.
        result.success(NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    /**
     * 清空最近联系人的未读数
     */
    public void clearUnreadCount(MethodCall call,MethodChannel.Result result) {
        String account = call.argument("account");
        // Reads the key "type", not "sessionType" as the message builders do, and maps it with
        // MsgUtils rather than the inline 1-means-Team rule.
        Integer type = call.argument("type");
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        NIMClient.getService(MsgService.class).clearUnreadCount(account,sessionType);
        // Replies null, since the SDK call gives no result.
        result.success(null);
    }

    /**
     * 删除会话
     */
    public void deleteRecentContact(MethodCall call,MethodChannel.Result result) {
        String account = call.argument("account");
        Integer type = call.argument("type");
        // Same "type" key and MsgUtils mapping as clearUnreadCount.
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        // Local delete only, with null as the reply; deleteRoamingRecentContact below is the
        // asynchronous variant.
        NIMClient.getService(MsgService.class).deleteRecentContact2(account,sessionType);
        result.success(null);
    }

    /**
     * 删除漫游的会话
     */
    public void deleteRoamingRecentContact(MethodCall call,final MethodChannel.Result result) {
        String contactId = call.argument("contactId");
        Integer type = call.argument("type");
        // Reads "contactId" where the two methods above read "account".
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        // Success replies 0, failure the SDK code and an exception -1.
        NIMClient.getService(MsgService.class).deleteRoamingRecentContact(contactId,sessionType).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("deleteRoamingRecentContact: onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("deleteRoamingRecentContact: onFailed:" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("deleteRoamingRecentContact: onException:" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 导入会话到本地
     */
    public void importRecentSessions(MethodCall call,final MethodChannel.Result result) {
        // The whole argument is a map from session id to session-type integer; a null argument
        // throws at entrySet, and the cast itself is unchecked.
        Map<String,Integer> sessionMap = (Map<String,Integer>)call.arguments;
        List<Pair<String,SessionTypeEnum>> sessions = new ArrayList<>();
        // Each entry becomes one Pair, so {"a": 1, "b": 0} gives two sessions whose types come
        // from MsgUtils; map keys cannot repeat, so neither can sessions.
        for (Map.Entry<String,Integer> entry : sessionMap.entrySet()) {
            sessions.add(new Pair<String, SessionTypeEnum>(entry.getKey(),MsgUtils.getInstance().sessionTypeFormInteger(entry.getValue())));
        }

        // Success replies 0, failure the SDK code and an exception -1.
        NIMClient.getService(MsgService.class).importRecentSessions(sessions).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("importRecentSessions: onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("importRecentSessions: onFailed:" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("importRecentSessions: onException:" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 分页查询消息记录，查漫游+本地的
     */
    public void queryMessageListEx(MethodCall call,final MethodChannel.Result result) {
        Map anchor = call.argument("anchor");
        Integer direction = call.argument("direction");
        Integer limit = call.argument("limit");
        Boolean asc = call.argument("asc");
        // asc defaults to true, direction 1 selects QUERY_NEW and anything else QUERY_OLD, and
        // limit defaults to 10.
        if (asc == null) {
            asc = true;
        }
        QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
        if (direction != null && direction == 1) {
            queryDirection = QueryDirectionEnum.QUERY_NEW;
        }
        if (limit == null) {
            limit = 10;
        }

        // The anchor map is rebuilt into the message the page is counted from.
        IMMessage anchorMessage = IMMessageUtils.getInstance().fromMap(anchor);
        RequestCallback<List<IMMessage>> callback = new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("queryMessageListEx: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                // Every returned message is recorded before conversion, so later calls can pass it
                // back as an anchor or for sending.
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("queryMessageListEx: onFailed:" + code);
                // Failure and exception both reply an empty list.
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("queryMessageListEx: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        };

        NIMClient.getService(MsgService.class).queryMessageListEx(anchorMessage, queryDirection, limit, asc).setCallback(callback);
    }

    /**
     * 分页查询消息记录，从时间上查起, 查漫游+本地的
     */
    public void queryMessageListExTime(MethodCall call,final MethodChannel.Result result) {
        Map anchor = call.argument("anchor");
        IMMessage anchorMessage = IMMessageUtils.getInstance().fromMap(anchor);
        // A missing toTime becomes now minus 10,000 ms through getLongTimeValue.
        Long toTime = getLongTimeValue(call,"toTime");
        Integer direction = call.argument("direction");

        QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
        if (direction != null && direction == 1) {
            queryDirection = QueryDirectionEnum.QUERY_NEW;
        }
        Integer limit = call.argument("limit");
        if (limit == null) {
            limit = 10;
        }
        // asc is read, but the SDK call below takes only anchor, toTime, direction and limit.
        Boolean asc = call.argument("asc");

        RequestCallback<List<IMMessage>> callback = new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("queryMessageListExTime: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("queryMessageListExTime: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("queryMessageListExTime: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        };

        // Replies follow queryMessageListEx: recorded message maps on success and an empty list
        // otherwise.
        NIMClient.getService(MsgService.class).queryMessageListExTime(anchorMessage,toTime,queryDirection,limit).setCallback(callback);
    }

    /**
     * 通过消息uuid列表批量查询消息记录
     */
    public void queryMessageListByUuid(MethodCall call,final MethodChannel.Result result) {
        // uuids is passed straight to the SDK with no null or empty check.
        List<String> uuids = call.argument("uuids");

        NIMClient.getService(MsgService.class).queryMessageListByUuid(uuids).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("queryMessageListByUuid: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                // Found messages are recorded and converted the same way as in the other queries.
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("queryMessageListByUuid: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("queryMessageListByUuid: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        });
    }


    /**
     * 消息漫游查询
     */
    public void queryMessageListByType(MethodCall call,final MethodChannel.Result result) {
        Map anchor = call.argument("anchor");
        IMMessage anchorMessage = IMMessageUtils.getInstance().fromMap(anchor);
        // limit defaults to 10; msgTypeEnum is mapped by MsgUtils even when it is missing.
        Integer limit = call.argument("limit");
        if (limit == null) {
            limit = 10;
        }
        Integer msgTypeEnumInt = call.argument("msgTypeEnum");
        MsgTypeEnum msgTypeEnum = MsgUtils.getInstance().msgTypeFormInteger(msgTypeEnumInt);

        // The type filter comes first, then the anchor, then the limit.
        NIMClient.getService(MsgService.class).queryMessageListByType(msgTypeEnum,anchorMessage,limit).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("queryMessageListByType: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("queryMessageListByType: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("queryMessageListByType: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        });
    }

    /**
     * 将单条消息存入本地数据库
     */
    public void saveMessageToLocal(MethodCall call,MethodChannel.Result result) {
        Map msgMap = call.argument("msg");
        IMMessage message = IMMessageUtils.getInstance().fromMap(msgMap);
        Boolean notify = call.argument("notify");
        // Always computed, but used only when the raw time argument is present.
        Long time = getLongTimeValue(call,"time");

        // Tests the raw argument rather than the converted value, so the now-minus-10-seconds
        // default never reaches saveMessageToLocalEx.
        if (call.argument("time") == null) {
            NIMClient.getService(MsgService.class).saveMessageToLocal(message,notify);
        } else {
            NIMClient.getService(MsgService.class).saveMessageToLocalEx(message,notify,time);
        }
        // Replies null once the save has been requested.
        result.success(null);
    }

    /**
     * 分页查询消息记录，先查漫游后查本地
     */
    public void pullMessageHistoryEx(MethodCall call,final MethodChannel.Result result) {
        Map anchor = call.argument("anchor");
        IMMessage anchorMessage = IMMessageUtils.getInstance().fromMap(anchor);
        // toTime defaults to now minus 10,000 ms; direction 1 means QUERY_NEW, else QUERY_OLD;
        // limit defaults to 10.
        Long toTime = getLongTimeValue(call,"toTime");
        Integer direction = call.argument("direction");

        QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
        if (direction != null && direction == 1) {
            queryDirection = QueryDirectionEnum.QUERY_NEW;
        }
        Integer limit = call.argument("limit");
        if (limit == null) {
            limit = 10;
        }
        // persist is passed to the SDK as read, with no default.
        Boolean persist = call.argument("persist");

        // The SDK takes limit before direction here, the reverse of queryMessageListExTime.
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchorMessage,toTime,limit,queryDirection,persist).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("pullMessageHistoryEx: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("pullMessageHistoryEx: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("pullMessageHistoryEx: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        });
    }

    /**
     * 向服务器查询历史消息记录，优先返回本地消息
     */
    public void pullMessageHistory(MethodCall call,final MethodChannel.Result result) {
        Map anchor = call.argument("anchor");
        IMMessage anchorMessage = IMMessageUtils.getInstance().fromMap(anchor);
        Integer limit = call.argument("limit");
        if (limit == null) {
            limit = 10;
        }
        // persist has no default, as in pullMessageHistoryEx.
        Boolean persist = call.argument("persist");

        NIMClient.getService(MsgService.class).pullMessageHistory(anchorMessage,limit,persist).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("pullMessageHistory: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }

                // remoteExtension 中的空值和 SenderMainId 置为空字符串
                for (Map<String, Object> map : messages) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        if (entry.getKey().equals("remoteExtension")) {
                            // Only the remoteExtension entry of each message map is cleaned; other
                            // keys are left as toMap built them.
                            Map<String,Object> remoteExtension = (Map<String,Object>) map.get(entry.getKey());
                            log("remoteExtension" + remoteExtension);
                            for (Map.Entry<String, Object> extensionEntry : remoteExtension.entrySet()) {
                                log("_remoteE =" + extensionEntry.getValue());
                                if (extensionEntry.getValue() == null || extensionEntry.getValue().equals("null")) {
                                    log("found null " + extensionEntry.getValue());
                                    // put on a key that already exists only replaces its value,
                                    // which is why it may run inside this entry loop; adding a new
                                    // key here would break the iteration.
                                    remoteExtension.put(extensionEntry.getKey(),"");
                                }
                                // This check runs even after the null check has already replaced
                                // the value, and it blanks SenderMainId in every case.
                                if (extensionEntry.getKey().equals("SenderMainId")) {
                                    log("SenderMainId found " + extensionEntry.getValue());
                                    remoteExtension.put(extensionEntry.getKey(),"");
                                }
                            }
                        }
                    }
                }

                // The cleaned maps are sent, while the IMMessageUtils store keeps the messages as
                // the SDK returned them.
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("pullMessageHistory: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("pullMessageHistory: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        });
    }

    /**
     * 向服务器查询消息记录
     */
    public void pullMessageHistoryExType(MethodCall call,final MethodChannel.Result result) {
        Map anchor = call.argument("anchor");
        IMMessage anchorMessage = IMMessageUtils.getInstance().fromMap(anchor);
        Integer limit = call.argument("limit");
        if (limit == null) {
            limit = 10;
        }
        // direction 1 selects QUERY_NEW; a missing direction stays QUERY_OLD.
        Integer direction = call.argument("direction");

        QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
        if (direction != null && direction == 1) {
            queryDirection = QueryDirectionEnum.QUERY_NEW;
        }

        Long toTime = getLongTimeValue(call,"toTime");
        // msgTypes is required: a missing list throws at size before any SDK call is made.
        List<Integer> msgTypesInt = call.argument("msgTypes");
        MsgTypeEnum[] msgTypes = new MsgTypeEnum[msgTypesInt.size()];
        // Converts by position, so [0, 1] becomes an array of two MsgTypeEnum values in the same
        // order.
        for (int i = 0;i < msgTypesInt.size();i ++) {
            Integer msgType = msgTypesInt.get(i);
            msgTypes[i] = MsgUtils.getInstance().msgTypeFormInteger(msgType);
        }

        NIMClient.getService(MsgService.class).pullMessageHistoryExType(anchorMessage,toTime,limit,queryDirection,msgTypes).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("pullMessageHistoryExType: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                // Message maps on success, an empty list on failure or exception.
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("pullMessageHistoryExType: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("pullMessageHistoryExType: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        });
    }

    /**
     * 清空与联系人的所有消息记录
     */
    public void clearServerHistory(MethodCall call,final MethodChannel.Result result) {
        String account = call.argument("account");
        Integer type = call.argument("sessionType");
        // Session type comes from MsgUtils, read under the key "sessionType".
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        Boolean deleteRoam = call.argument("deleteRoam");
        // A missing deleteRoam picks the two-argument overload; any given value, true or false,
        // picks the three-argument one.
        if (deleteRoam == null) {
            NIMClient.getService(MsgService.class).clearServerHistory(account,sessionType);
        } else {
            NIMClient.getService(MsgService.class).clearServerHistory(account,sessionType,deleteRoam);
        }
        // Replies null, since the SDK call gives no result.
        result.success(null);
    }

    /**
     * 搜索消息历史，搜索本地+服务器消息记录
     */
    public void searchMessageHistory(MethodCall call,final MethodChannel.Result result) {
        String keyword = call.argument("keyword");
        List<String> fromAccounts = call.argument("fromAccounts");
        Integer limit = call.argument("limit");
        Map anchor = call.argument("anchor");
        // limit has no default here, unlike most queries in this class.
        IMMessage anchorMessage = IMMessageUtils.getInstance().fromMap(anchor);
        NIMClient.getService(MsgService.class).searchMessageHistory(keyword,fromAccounts,anchorMessage,limit).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("searchMessageHistory: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                // Matches are recorded and converted like other query results.
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("searchMessageHistory: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("searchMessageHistory: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        });
    }

    /**
     * 搜索全部消息历史
     */
    public void searchAllMessageHistory(MethodCall call,final MethodChannel.Result result) {
        String keyword = call.argument("keyword");
        List<String> fromAccounts = call.argument("fromAccounts");
        // time defaults to now minus 10,000 ms; limit has no default.
        Long time = getLongTimeValue(call,"time");
        Integer limit = call.argument("limit");
        NIMClient.getService(MsgService.class).searchAllMessageHistory(keyword,fromAccounts,time,limit).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                log("searchAllMessageHistory: onSuccess");
                List<Map<String,Object>> messages = new ArrayList<>();
                for (IMMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    messages.add(IMMessageUtils.getInstance().toMap(message));
                }
                result.success(messages);
            }

            @Override
            public void onFailed(int code) {
                log("searchAllMessageHistory: onFailed:" + code);
                result.success(new ArrayList<Map<String,Object>>());
            }

            @Override
            public void onException(Throwable exception) {
                log("searchAllMessageHistory: onException:" + exception.toString());
                result.success(new ArrayList<Map<String,Object>>());
            }
        });
    }

    /**
     * 删除指定聊天记录
     */
    public void deleteChattingHistory(MethodCall call,final MethodChannel.Result result) {
        Map msgMap = call.argument("message");
        IMMessage message = IMMessageUtils.getInstance().fromMap(msgMap);
        // The map is rebuilt and deleted locally with no null check; the reply is always null.
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        result.success(null);
    }

    /**
     * 删除会话的聊天记录
     */
    public void clearChattingHistory(MethodCall call,final MethodChannel.Result result) {
        String account = call.argument("account");
        Integer type = call.argument("sessionType");
        // Uses MsgUtils to map the "sessionType" integer.
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        NIMClient.getService(MsgService.class).clearChattingHistory(account,sessionType);
        result.success(null);
    }

    /************************************** 聊天室 **************************************/

    /**
     * 进入聊天室
     */
    public void enterChatRoomEx(MethodCall call,final MethodChannel.Result result) {
        Map roomDataMap = call.argument("roomData");
        Integer retryCount = call.argument("retryCount");
        // A missing retryCount becomes 1.
        if (retryCount == null) {
            retryCount = 1;
        }

        // The room data map is turned into the SDK's enter data by ChatRoomDataUtils.
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(ChatRoomDataUtils.getInstance().enterChatRoomDataFormMap(roomDataMap),retryCount).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData param) {
                log("enterChatRoomEx: onSuccess");
                result.success(ChatRoomDataUtils.getInstance().enterChatRoomResultDataToMap(param));
            }

            @Override
            public void onFailed(int code) {
                log("enterChatRoomEx: onFailed:" + code);
                // Failure and exception both reply null, so a failed entry carries no code;
                // getEnterErrorCode can be asked for the room's code afterwards.
                result.success(null);
            }

            @Override
            public void onException(Throwable exception) {
                log("enterChatRoomEx: onException:" + exception.toString());
                result.success(null);
            }
        });
    }

    /**
     * 进入聊天室连接时错误返回码
     */
    public void getEnterErrorCode(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        // Answered synchronously for the given roomId.
        result.success(NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
        log("getEnterErrorCode: " + roomId);
    }

    /**
     * 退出聊天室
     */
    public void exitChatRoom(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        // Exit is requested and null is replied at once; room status changes still come through
        // the chat room observers.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        result.success(null);
        log("exitChatRoom: " + roomId);
    }

    /**
     * 创建聊天室音频消息
     */
    public void createChatRoomAudioMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        // A missing roomId replies null and records nothing.
        if (roomId == null) {
            result.success(null);
            log("createChatRoomAudioMessage:  roomId is null");
            return;
        }
        String path = call.argument("path");
        // A missing duration becomes 0, and an Integer duration is widened to Long.
        Long duration = getLongValue(call,"duration");
        String nosTokenSceneKey = call.argument("nosTokenSceneKey");

        ChatRoomMessage message;
        // Without a scene key the three-argument builder is used; with one, the key is passed as a
        // fourth argument.
        if (nosTokenSceneKey == null) {
            message = ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId,new File(path),duration);
        } else {
            message = ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId,new File(path),duration,nosTokenSceneKey);
        }

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        // Chat room messages are returned in the chatRoomMessageToMap shape, which
        // sendChatRoomMessage reads back.
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createChatRoomAudioMessage: " + message.getUuid());
    }

    /**
     * 创建聊天室文件消息
     */
    public void createChatRoomFileMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        if (roomId == null) {
            result.success(null);
            log("createChatRoomFileMessage:  roomId is null");
            return;
        }
        String path = call.argument("path");
        String displayName = call.argument("displayName");
        String nosTokenSceneKey = call.argument("nosTokenSceneKey");

        ChatRoomMessage message;
        // Same scene-key choice as the audio builder; displayName may be null.
        if (nosTokenSceneKey == null) {
            message = ChatRoomMessageBuilder.createChatRoomFileMessage(roomId,new File(path),displayName);
        } else {
            message = ChatRoomMessageBuilder.createChatRoomFileMessage(roomId,new File(path),displayName,nosTokenSceneKey);
        }

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createChatRoomFileMessage: " + message.getUuid());
    }

    /**
     * 创建图片消息
     */
    public void createChatRoomImageMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        if (roomId == null) {
            result.success(null);
            log("createChatRoomImageMessage:  roomId is null");
            return;
        }
        String path = call.argument("path");
        String displayName = call.argument("displayName");
        String nosTokenSceneKey = call.argument("nosTokenSceneKey");

        ChatRoomMessage message;
        // Same scene-key choice; the path must be present or the File constructor throws.
        if (nosTokenSceneKey == null) {
            message = ChatRoomMessageBuilder.createChatRoomImageMessage(roomId,new File(path),displayName);
        } else {
            message = ChatRoomMessageBuilder.createChatRoomImageMessage(roomId,new File(path),displayName,nosTokenSceneKey);
        }

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createChatRoomImageMessage: " + message.getUuid());
    }

    /**
     * 创建位置消息
     */
    public void createChatRoomLocationMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        if (roomId == null) {
            result.success(null);
            log("createChatRoomLocationMessage:  roomId is null");
            return;
        }
        // Unlike createLocationMessage, lat and lng get no 0.0 default here and are passed as
        // read.
        Double lat = call.argument("lat");
        Double lng = call.argument("lng");
        String address = call.argument("address");

        ChatRoomMessage message;
        message = ChatRoomMessageBuilder.createChatRoomLocationMessage(roomId,lat,lng,address);

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createChatRoomLocationMessage: " + message.getUuid());
    }

    /**
     * 创建文本消息
     */
    public void createChatRoomTextMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        if (roomId == null) {
            result.success(null);
            log("createChatRoomTextMessage:  roomId is null");
            return;
        }
        String text = call.argument("text");

        ChatRoomMessage message;
        // text is passed as read, including null.
        message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId,text);

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createChatRoomTextMessage: " + message.getUuid());
    }

    /**
     * 创建视频消息
     */
    public void createChatRoomVideoMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        if (roomId == null) {
            result.success(null);
            log("createChatRoomVideoMessage:  roomId is null");
            return;
        }
        String path = call.argument("path");
        // duration becomes 0 when missing, via getLongValue; width and height default to 0 below.
        Long duration = getLongValue(call,"duration");
        Integer width = call.argument("width");
        Integer height = call.argument("height");
        String displayName = call.argument("displayName");
        if (width == null) {
            width = 0;
        }
        if (height == null) {
            height = 0;
        }

        String nosTokenSceneKey = call.argument("nosTokenSceneKey");

        ChatRoomMessage message;
        // The scene key again chooses between the six- and seven-argument builders.
        if (nosTokenSceneKey == null) {
            message = ChatRoomMessageBuilder.createChatRoomVideoMessage(roomId,new File(path),duration,width,height,displayName);
        } else {
            message = ChatRoomMessageBuilder.createChatRoomVideoMessage(roomId,new File(path),duration,width,height,displayName,nosTokenSceneKey);
        }

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createChatRoomVideoMessage: " + message.getUuid());
    }

    /**
     * 创建空消息
     */
    public void createEmptyChatRoomMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        if (roomId == null) {
            result.success(null);
            log("createEmptyChatRoomMessage:  roomId is null");
            return;
        }

        // A missing time becomes now minus 10,000 ms.
        Long time = getLongTimeValue(call,"time");
        ChatRoomMessage message = ChatRoomMessageBuilder.createEmptyChatRoomMessage(roomId,time);

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createEmptyChatRoomMessage: " + message.getUuid());
    }

    /**
     * 创建提示消息
     */
    public void createTipChatRoomMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        if (roomId == null) {
            result.success(null);
            log("createTipChatRoomMessage:  roomId is null");
            return;
        }

        // Built from the roomId alone.
        ChatRoomMessage message = ChatRoomMessageBuilder.createTipMessage(roomId);

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createTipChatRoomMessage: " + message.getUuid());
    }

    /**
     * 自定义消息
     */
    public void createChatRoomCustomMessage(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");

        Map attachmentMap = call.argument("attachment");
        String nosTokenSceneKey = call.argument("nosTokenSceneKey");

        // attachment is required as well as roomId, though the log line names only roomId.
        if (roomId == null || attachmentMap == null) {
            result.success(null);
            log("createChatRoomCustomMessage:  roomId is null");
            return;
        }

        CustomMsgAttachment attachment = new CustomMsgAttachment();
        // Only the extension string of the attachment map is kept, as in the session custom
        // builder.
        attachment.setExtension((String) attachmentMap.get("extension"));

        ChatRoomMessage message;
        // A scene key, when present, picks the three-argument builder.
        if (nosTokenSceneKey == null) {
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,attachment);
        } else {
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,attachment,nosTokenSceneKey);
        }

        //保存IM消息key-value
        IMMessageUtils.getInstance().addOneMessage(message);
        result.success(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
        log("createChatRoomCustomMessage: " + message.getUuid());
    }

    /**
     * 发送聊天室消息
     */
    public void sendChatRoomMessage(MethodCall call, final MethodChannel.Result result){
        Boolean resend = call.argument("resend");
        // resend defaults to false.
        if (resend == null) {
            resend = false;
        }
        // Reads the key "msg", where sendMessage reads "message".
        Map msgMap = call.argument("msg");
        final ChatRoomMessage message = IMMessageUtils.getInstance().chatRoomMessageFromMap(msgMap);
        if (message == null) {
            log("sendMessage message is null");
            // A map that cannot be rebuilt gets result.error with code "message", mirroring
            // sendMessage.
            result.error("message","message is not null",null);
            return;
        }

        // Success replies 0, failure the SDK code and an exception -1, all through success.
        NIMClient.getService(ChatRoomService.class).sendMessage(message,resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("sendChatRoomMessage success：" + message.getUuid());
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("sendChatRoomMessage failed：" + message.getUuid());
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("sendChatRoomMessage exception：" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 获取聊天室信息
     */
    public void fetchRoomInfo(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");

        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo param) {
                // Success replies the room info map from ChatRoomDataUtils.
                result.success(ChatRoomDataUtils.getInstance().roomInfoToMap(param));
            }

            @Override
            public void onFailed(int code) {
                // Failures use result.error with the code as a String, unlike the integer replies
                // of updateRoomInfo.
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 更新聊天室信息
     */
    public void updateRoomInfo(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        Map chatRoomUpdateInfoMap = call.argument("chatRoomUpdateInfo");
        Boolean needNotify = call.argument("needNotify");
        // needNotify defaults to true; notifyExtension may be null and is passed as is.
        if (needNotify == null) {
            needNotify = true;
        }
        Map notifyExtension = call.argument("notifyExtension");

        // The update map is turned into a ChatRoomUpdateInfo before the SDK call.
        ChatRoomUpdateInfo chatRoomUpdateInfo = ChatRoomDataUtils.getInstance().chatRoomUpdateInfoFormMap(chatRoomUpdateInfoMap);
        NIMClient.getService(ChatRoomService.class).updateRoomInfo(roomId,chatRoomUpdateInfo,needNotify,notifyExtension).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("updateRoomInfo");
                // Success replies 0, failure the SDK code and an exception -1.
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("updateRoomInfo failed：" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("updateRoomInfo exception：" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 获取聊天室成员
     */
    public void fetchRoomMembers(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        Integer queryTypeInt = call.argument("memberQueryType");
        // time defaults to now minus 10,000 ms, limit to 10, and the query type comes from
        // ChatRoomDataUtils.
        Long time = getLongTimeValue(call,"time");
        Integer limit = call.argument("limit");
        if (limit == null) {
            limit = 10;
        }
        MemberQueryType queryType = ChatRoomDataUtils.getInstance().memberQueryTypeFormInteger(queryTypeInt);
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId,queryType,time,limit).setCallback(new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> param) {
                log("fetchRoomMembers onSuccess");
                // A null or empty page replies an empty list rather than null.
                if (param == null || param.size() == 0) {
                    result.success(new ArrayList<>());
                } else {
                    List<Map<String,Object>> maps = new ArrayList<>();
                    for (ChatRoomMember member : param) {
                        maps.add(ChatRoomDataUtils.getInstance().memberToMap(member));
                    }
                    result.success(maps);
                }
            }

            @Override
            public void onFailed(int code) {
                log("fetchRoomMembers onFailed:" + code);
                // Failures go through result.error with the code as a String.
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("fetchRoomMembers onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 获取聊天室指定成员
     */
    public void fetchRoomMembersByIds(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        List<String> accounts = call.argument("accounts");

        // accounts is passed as read, with no null check.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId,accounts).setCallback(new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> param) {
                log("fetchRoomMembersByIds onSuccess");
                // Empty or null results reply an empty list, as in fetchRoomMembers.
                if (param == null || param.size() == 0) {
                    result.success(new ArrayList<>());
                } else {
                    List<Map<String,Object>> maps = new ArrayList<>();
                    for (ChatRoomMember member : param) {
                        maps.add(ChatRoomDataUtils.getInstance().memberToMap(member));
                    }
                    result.success(maps);
                }
            }

            @Override
            public void onFailed(int code) {
                log("fetchRoomMembersByIds onFailed:" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("fetchRoomMembersByIds onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 更新聊天室成员角色
     */
    public void updateMyRoomRole(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        Map chatRoomMemberUpdateMap = call.argument("chatRoomMemberUpdate");
        // The needNotify argument is read into needSave, defaults to true and is passed as the
        // third SDK argument.
        Boolean needSave = call.argument("needNotify");
        if (needSave == null) {
            needSave = true;
        }
        Map extension = call.argument("notifyExtension");

        // The member-update map is turned into a ChatRoomMemberUpdate by ChatRoomDataUtils.
        ChatRoomMemberUpdate data = ChatRoomDataUtils.getInstance().chatRoomMemberUpdateFormMap(chatRoomMemberUpdateMap);

        NIMClient.getService(ChatRoomService.class).updateMyRoomRole(roomId,data,needSave,extension).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("updateMyRoomRole onSuccess");
                // Success replies 0, failure the SDK code and an exception -1.
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("updateMyRoomRole failed：" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("updateMyRoomRole exception：" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 增删管理员
     */
    public void markChatRoomManager(MethodCall call,final MethodChannel.Result result) {
        Boolean isAdd = call.argument("isAdd");
        // isAdd defaults to true, so a bare call adds the manager instead of removing one.
        if (isAdd == null) {
            isAdd = true;
        }
        Map memberOptionMap = call.argument("memberOption");

        MemberOption memberOption = ChatRoomDataUtils.getInstance().memberOptionFromMap(memberOptionMap);
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(isAdd,memberOption).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember param) {
                log("markChatRoomManager onSuccess");
                // Replies the changed member's map; failures use result.error.
                result.success(ChatRoomDataUtils.getInstance().memberToMap(param));
            }

            @Override
            public void onFailed(int code) {
                log("markChatRoomManager onFailed:" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("markChatRoomManager onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 增删普通成员
     */
    public void markNormalMember(MethodCall call,final MethodChannel.Result result) {
        Boolean isAdd = call.argument("isAdd");
        // Same defaults and reply shape as markChatRoomManager.
        if (isAdd == null) {
            isAdd = true;
        }
        Map memberOptionMap = call.argument("memberOption");

        MemberOption memberOption = ChatRoomDataUtils.getInstance().memberOptionFromMap(memberOptionMap);
        NIMClient.getService(ChatRoomService.class).markNormalMember(isAdd,memberOption).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember param) {
                log("markNormalMember onSuccess");
                result.success(ChatRoomDataUtils.getInstance().memberToMap(param));
            }

            @Override
            public void onFailed(int code) {
                log("markNormalMember onFailed:" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("markNormalMember onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 增删黑名单
     */
    public void markChatRoomBlackList(MethodCall call,final MethodChannel.Result result) {
        Boolean isAdd = call.argument("isAdd");
        // isAdd defaults to true; the memberOption map is turned into a MemberOption by
        // ChatRoomDataUtils.
        if (isAdd == null) {
            isAdd = true;
        }
        Map memberOptionMap = call.argument("memberOption");

        MemberOption memberOption = ChatRoomDataUtils.getInstance().memberOptionFromMap(memberOptionMap);
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(isAdd,memberOption).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember param) {
                log("markChatRoomBlackList onSuccess");
                result.success(ChatRoomDataUtils.getInstance().memberToMap(param));
            }

            @Override
            public void onFailed(int code) {
                log("markChatRoomBlackList onFailed:" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("markChatRoomBlackList onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 增删禁言名单
     */
    public void markChatRoomMutedList(MethodCall call,final MethodChannel.Result result) {
        Boolean isAdd = call.argument("isAdd");
        // Same isAdd default and MemberOption conversion as the other mark methods.
        if (isAdd == null) {
            isAdd = true;
        }
        Map memberOptionMap = call.argument("memberOption");

        MemberOption memberOption = ChatRoomDataUtils.getInstance().memberOptionFromMap(memberOptionMap);
        NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(isAdd,memberOption).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember param) {
                log("markChatRoomMutedList onSuccess");
                result.success(ChatRoomDataUtils.getInstance().memberToMap(param));
            }

            @Override
            public void onFailed(int code) {
                log("markChatRoomMutedList onFailed:" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("markChatRoomMutedList onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 临时禁言
     */
    public void markChatRoomTempMute(MethodCall call,final MethodChannel.Result result) {
        Boolean needNotify = call.argument("needNotify");
        // needNotify defaults to true.
        if (needNotify == null) {
            needNotify = true;
        }
        Integer duration = call.argument("duration");
        if (duration == null) {
            // A missing duration becomes 60 * 60 * 1000 = 3,600,000.
            duration = 60 * 60 * 1000;
        }
        Map memberOptionMap = call.argument("memberOption");

        MemberOption memberOption = ChatRoomDataUtils.getInstance().memberOptionFromMap(memberOptionMap);
        // Unlike the other mark methods, this replies integers: 0, the SDK code, or -1.
        NIMClient.getService(ChatRoomService.class).markChatRoomTempMute(needNotify,duration,memberOption).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("markChatRoomTempMute onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("markChatRoomTempMute failed：" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("markChatRoomTempMute exception：" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 踢人
     */
    public void kickMember(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        String account = call.argument("account");
        // notifyExtension may be null and is passed through.
        Map notifyExt = call.argument("notifyExtension");

        // Success replies 0, failure the SDK code and an exception -1.
        NIMClient.getService(ChatRoomService.class).kickMember(roomId,account,notifyExt).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("kickMember onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("kickMember failed：" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("kickMember exception：" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 查询聊天室历史消息记录
     */
    public void pullChatRoomMessageHistory(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        // startTime defaults to now minus 10,000 ms; limit defaults to 10.
        Long startTime = getLongTimeValue(call,"startTime");
        Integer limit = call.argument("limit");
        if (limit == null) {
            limit = 10;
        }
        Integer direction = call.argument("direction");

        QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
        if (direction != null && direction == 1) {
            queryDirection = QueryDirectionEnum.QUERY_NEW;
        }

        List<Integer> msgTypesInt = call.argument("msgTypes");

        // Returned chat room messages are recorded and converted with chatRoomMessageToMap;
        // failures use result.error.
        RequestCallback<List<ChatRoomMessage>> callback = new RequestCallback<List<ChatRoomMessage>>() {
            @Override
            public void onSuccess(List<ChatRoomMessage> param) {
                log("pullChatRoomMessageHistory onSuccess");
                List<Map<String,Object>> maps = new ArrayList<>();
                for (ChatRoomMessage message : param) {
                    IMMessageUtils.getInstance().addOneMessage(message);
                    maps.add(IMMessageUtils.getInstance().chatRoomMessageToMap(message));
                }
                result.success(maps);
            }

            @Override
            public void onFailed(int code) {
                log("pullChatRoomMessageHistory onFailed:" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("pullChatRoomMessageHistory onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        };

        // Neither direction nor types uses the basic pull, and direction alone uses
        // pullMessageHistoryEx.
        if (direction == null && msgTypesInt == null) {
            NIMClient.getService(ChatRoomService.class).pullMessageHistory(roomId,startTime,limit).setCallback(callback);
        } else if (direction != null && msgTypesInt == null) {
            NIMClient.getService(ChatRoomService.class).pullMessageHistoryEx(roomId,startTime,limit,queryDirection).setCallback(callback);
        } else {
            // Converts the integers by position into a MsgTypeEnum array, as
            // pullMessageHistoryExType does.
            MsgTypeEnum[] msgTypes = new MsgTypeEnum[msgTypesInt.size()];
            for (int i = 0;i < msgTypesInt.size();i ++) {
                Integer msgType = msgTypesInt.get(i);
                msgTypes[i] = MsgUtils.getInstance().msgTypeFormInteger(msgType);
            }
            NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(roomId,startTime,limit,queryDirection,msgTypes).setCallback(callback);
        }
    }

    /**
     * 插入/更新排队元素
     */
    public void updateQueue(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        String key = call.argument("key");
        String value = call.argument("value");
        // isTransient stays null when missing, which selects the plain updateQueue overload below.
        Boolean isTransient = call.argument("isTransient");

        RequestCallback<Void> callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("updateQueue onSuccess");
                // Success replies 0, failure the SDK code and an exception -1.
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("updateQueue failed：" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("updateQueue exception：" + exception.toString());
                result.success(-1);
            }
        };

        // A given isTransient, true or false, switches to updateQueueEx.
        if (isTransient == null) {
            NIMClient.getService(ChatRoomService.class).updateQueue(roomId,key,value).setCallback(callback);
        } else {
            NIMClient.getService(ChatRoomService.class).updateQueueEx(roomId,key,value,isTransient).setCallback(callback);
        }
    }

    /**
     * 批量更新队列
     */
    public void batchUpdateQueue(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        Map queueMap = call.argument("queues");
        // A missing queues map becomes an empty map, so the SDK is called with no entries instead
        // of the loop throwing.
        if (queueMap == null) {
            queueMap = new HashMap<String,String>();
        }
        Boolean notify = call.argument("needNotify");
        // needNotify defaults to true; notifyExt may be null.
        if (notify == null) {
            notify = true;
        }
        Map ext = call.argument("notifyExt");

        List<Entry<String, String>> queues = new ArrayList<>();
        // Each key and value is cast to Serializable for Entry; Strings pass, while other value
        // types fail the cast.
        for (Map.Entry entry : (Set<Map.Entry>) queueMap.entrySet()) {
            queues.add(new Entry((Serializable) entry.getKey(), (Serializable) entry.getValue()));
        }
        NIMClient.getService(ChatRoomService.class).batchUpdateQueue(roomId,queues,notify,ext).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                log("batchUpdateQueue onSuccess");
                // The SDK's List<String> result is forwarded unchanged.
                result.success(param);
            }

            @Override
            public void onFailed(int code) {
                log("batchUpdateQueue onFailed:" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("batchUpdateQueue onException:" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 拉取队列元素
     */
    public void pollQueue(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        String key = call.argument("key");

        // Without a key the whole queue is fetched; with one, only that element is polled.
        if (key == null) {
            NIMClient.getService(ChatRoomService.class).fetchQueue(roomId).setCallback(new RequestCallback<List<Entry<String, String>>>() {
                @Override
                public void onSuccess(List<Entry<String, String>> param) {
                    log("pollQueue onSuccess");
                    // The entry list is flattened into a map, so when two entries share a key the
                    // later one wins.
                    Map<String,String> map = new HashMap<>();
                    for (Entry<String, String> entry : param) {
                        map.put(entry.key,entry.value);
                    }
                    result.success(map);
                }

                @Override
                public void onFailed(int code) {
                    log("pollQueue onFailed:" + code);
                    result.error(String.valueOf(code),"获取失败:" + code,null);
                }

                @Override
                public void onException(Throwable exception) {
                    log("pollQueue onException:" + exception.toString());
                    result.error("-1","获取异常",exception);
                }
            });
        } else {
            NIMClient.getService(ChatRoomService.class).pollQueue(roomId,key).setCallback(new RequestCallback<Entry<String, String>>() {
                @Override
                public void onSuccess(Entry<String, String> param) {
                    log("pollQueue onSuccess");
                    // The single polled entry is returned as a one-entry map, the same shape as
                    // the fetch path.
                    Map<String,String> map = new HashMap<>();
                    map.put(param.key,param.value);
                    result.success(map);
                }

                @Override
                public void onFailed(int code) {
                    log("pollQueue onFailed:" + code);
                    result.error(String.valueOf(code),"获取失败:" + code,null);
                }

                @Override
                public void onException(Throwable exception) {
                    log("pollQueue onException:" + exception.toString());
                    result.error("-1","获取异常",exception);
                }
            });
        }
    }

    /**
     * 清空排队队列
     */
    public void dropQueue(MethodCall call,final MethodChannel.Result result) {
        String roomId = call.argument("roomId");
        // Success replies 0, failure the SDK code and an exception -1.
        NIMClient.getService(ChatRoomService.class).dropQueue(roomId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("dropQueue onSuccess");
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("dropQueue failed：" + code);
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("dropQueue exception：" + exception.toString());
                result.success(-1);
            }
        });
    }

    /**
     * 获取一个Long Time参数
     */
    private Long getLongTimeValue(MethodCall call,String key) {
        // 数值可能以 Integer 传入，统一转为 Long
        return call.argument(key) == null ? Long.valueOf(System.currentTimeMillis() - 10 * 1000)
                : call.argument(key) instanceof Integer ? Long.valueOf(String.valueOf((Object) call.argument(key)))
                : (Long)call.argument(key) ;
    }

    /**
     * 获取一个Long参数
     */
    private Long getLongValue(MethodCall call, String key) {
        // 数值可能以 Integer 传入，统一转为 Long
        return  call.argument(key) == null ? Long.valueOf(0)
                : call.argument(key) instanceof Integer ? Long.valueOf(String.valueOf((Object) call.argument(key)))
                : (Long)call.argument(key) ;
    }

    public void setPushEnable(MethodCall call,final MethodChannel.Result result) {
        Boolean enable = call.argument("enable");
        // A missing enable flag is treated as true.
        if (enable == null) {
            enable = true;
        }
        // The reply convention comes from pushCallback.
        NIMClient.getService(MixPushService.class).enable(enable).setCallback(pushCallback(result));
    }

    public void setPushNoDisturbConfig(MethodCall call,final MethodChannel.Result result) {
        Boolean isOpen = call.argument("isOpen");
        // isOpen defaults to true; startTime and stopTime are passed as read, null included.
        if (isOpen == null) {
            isOpen = true;
        }
        String startTime = call.argument("startTime");
        String stopTime = call.argument("stopTime");
        NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(isOpen, startTime, stopTime).setCallback(pushCallback(result));
    }

    public void setPushShowNoDetail(MethodCall call,final MethodChannel.Result result) {
        Boolean showNoDetail = call.argument("showNoDetail");
        // showNoDetail defaults to true.
        if (showNoDetail == null) {
            showNoDetail = true;
        }
        NIMClient.getService(MixPushService.class).setPushShowNoDetail(showNoDetail).setCallback(pushCallback(result));
    }

    /**
     * Push settings reply 0 on success, the SDK code on failure, and -1 on an exception.
     */
    private RequestCallback<Void> pushCallback(final MethodChannel.Result result) {
        // The wrapper delivers code and exception together, so one onResult covers every outcome.
        return new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void param, Throwable exception) {
                // Checks the exception first, so a call with an exception replies -1 whatever its
                // code; otherwise 200 becomes 0 and any other code c is sent as c.
                result.success(exception != null ? -1 : code == 200 ? 0 : code);
            }
        };
    }

    /**
     * 模糊搜索全文检索能力
     */
    public void searchAllSession(MethodCall call,final MethodChannel.Result result) {
        String query = call.argument("query");
        Integer limit = call.argument("limit");
        // limit defaults to 10.
        if (limit == null) {
            limit = 10;
        }

        NIMClient.getService(LuceneService.class).searchAllSession(query, limit).setCallback(new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param) {
                log("searchAllSession onSuccess");
                List<Map<String,Object>> records = new ArrayList<>();
                // Each index record is converted by IndexRecordUtils, the same conversion used by
                // every search method here.
                for (MsgIndexRecord record : param) {
                    records.add(IndexRecordUtils.getInstance().msgIndexRecordToMap(record));
                }
                result.success(records);
            }

            @Override
            public void onFailed(int code) {
                log("searchAllSession failed：" + code);
                // Search failures use result.error with the code as a String.
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("searchAllSession exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 模糊搜索全文检索能力
     */
    public void searchSession(MethodCall call,final MethodChannel.Result result) {
        String query = call.argument("query");
        Integer type = call.argument("sessionType");
        // Session type comes from MsgUtils; query and sessionId are passed as read.
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        String sessionId = call.argument("sessionId");

        NIMClient.getService(LuceneService.class).searchSession(query,sessionType,sessionId).setCallback(new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param) {
                log("searchSession onSuccess");
                List<Map<String,Object>> records = new ArrayList<>();
                for (MsgIndexRecord record : param) {
                    records.add(IndexRecordUtils.getInstance().msgIndexRecordToMap(record));
                }
                result.success(records);
            }

            @Override
            public void onFailed(int code) {
                log("searchSession failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("searchSession exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 第一页分页返回查询结果。
     */
    public void searchSessionPage(MethodCall call,final MethodChannel.Result result) {
        String query = call.argument("query");
        Integer type = call.argument("sessionType");
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        String sessionId = call.argument("sessionId");

        Integer pageSize = call.argument("pageSize");
        if (pageSize == null) {
            pageSize = 10;
        }
        // pageSize defaults to 10 and pageIndex defaults to 0.
        Integer currentPage = call.argument("pageIndex");
        if (currentPage == null) {
            currentPage = 0;
        }

        // The SDK takes the page index before the page size, which is the reverse of their reading
        // order above.
        NIMClient.getService(LuceneService.class).searchSessionPage(query,sessionType,sessionId,currentPage,pageSize).setCallback(new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param) {
                log("searchSessionPage onSuccess");
                List<Map<String,Object>> records = new ArrayList<>();
                for (MsgIndexRecord record : param) {
                    records.add(IndexRecordUtils.getInstance().msgIndexRecordToMap(record));
                }
                result.success(records);
            }

            @Override
            public void onFailed(int code) {
                log("searchSessionPage failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("searchSessionPage exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 下一页分页返回查询结果。
     */
    public void searchSessionNextPage(MethodCall call,final MethodChannel.Result result) {
        String query = call.argument("query");
        Integer type = call.argument("sessionType");
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        String sessionId = call.argument("sessionId");

        Integer pageSize = call.argument("pageSize");
        if (pageSize == null) {
            pageSize = 10;
        }

        Map anchor = call.argument("anchor");
        // The anchor is a record map from an earlier page's reply, rebuilt by IndexRecordUtils so
        // the next page starts after it.
        MsgIndexRecord anchorRecord = IndexRecordUtils.getInstance().msgIndexRecordFromMap(anchor);

        NIMClient.getService(LuceneService.class).searchSessionNextPage(query,sessionType,sessionId,anchorRecord,pageSize).setCallback(new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param) {
                log("searchSessionNextPage onSuccess");
                List<Map<String,Object>> records = new ArrayList<>();
                for (MsgIndexRecord record : param) {
                    records.add(IndexRecordUtils.getInstance().msgIndexRecordToMap(record));
                }
                result.success(records);
            }

            @Override
            public void onFailed(int code) {
                log("searchSessionNextPage failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("searchSessionNextPage exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 查询消息记录总数
     */
    public void searchSessionMatchCount(MethodCall call,final MethodChannel.Result result) {
        String query = call.argument("query");
        Integer type = call.argument("sessionType");
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        String sessionId = call.argument("sessionId");

        // Synchronous count; the reply is sent before the method returns.
        result.success(NIMClient.getService(LuceneService.class).searchSessionMatchCount(query,sessionType,sessionId));
    }

    /**
     * 查询消息记录总页数
     */
    public void searchSessionPageCount(MethodCall call,final MethodChannel.Result result) {
        String query = call.argument("query");
        Integer type = call.argument("sessionType");
        SessionTypeEnum sessionType = MsgUtils.getInstance().sessionTypeFormInteger(type);
        String sessionId = call.argument("sessionId");

        Integer pageSize = call.argument("pageSize");
        // pageSize defaults to 10 here as in searchSessionPage, so both see the same page
        // boundaries when neither gives a size.
        if (pageSize == null) {
            pageSize = 10;
        }

        result.success(NIMClient.getService(LuceneService.class).searchSessionPageCount(query,sessionType,sessionId,pageSize));
    }

    /**
     * 获取缓存大小
     */
    public void getCacheSize(MethodCall call,final MethodChannel.Result result) {
        // Synchronous read of the search cache size.
        result.success(NIMClient.getService(LuceneService.class).getCacheSize());
    }

    /**
     * 清空缓存消息
     */
    public void clearCache(MethodCall call,final MethodChannel.Result result) {
        // Clears the cache synchronously, then replies null.
        NIMClient.getService(LuceneService.class).clearCache();
        result.success(null);
    }

    /**
     * 订阅事件
     */
    public void subscribeEvent(MethodCall call,final MethodChannel.Result result) {
        Map requestMap = call.argument("request");
        // EventUtils builds the request; a null request is rejected before the SDK is called.
        EventSubscribeRequest request = EventUtils.getInstance().requestFromMap(requestMap);

        if (request == null) {
            log("subscribeEvent request 不能为空");
            result.error("-1","request 不能为空",null);
            return;
        }
        NIMClient.getService(EventSubscribeService.class).subscribeEvent(request).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                log("subscribeEvent onSuccess");
                // The SDK's List<String> result is forwarded unchanged.
                result.success(param);
            }

            @Override
            public void onFailed(int code) {
                log("subscribeEvent failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("subscribeEvent exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 取消订阅事件
     */
    public void unSubscribeEvent(MethodCall call,final MethodChannel.Result result) {
        Map requestMap = call.argument("request");
        // Same null check and error reply as subscribeEvent.
        EventSubscribeRequest request = EventUtils.getInstance().requestFromMap(requestMap);

        if (request == null) {
            log("unSubscribeEvent request 不能为空");
            result.error("-1","request 不能为空",null);
            return;
        }

        NIMClient.getService(EventSubscribeService.class).unSubscribeEvent(request).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                log("unSubscribeEvent onSuccess");
                result.success(param);
            }

            @Override
            public void onFailed(int code) {
                log("unSubscribeEvent failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("unSubscribeEvent exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    public void batchUnSubscribeEvent(MethodCall call,final MethodChannel.Result result) {
        Map requestMap = call.argument("request");
        // Same request building and null check as the other subscribe calls.
        EventSubscribeRequest request = EventUtils.getInstance().requestFromMap(requestMap);

        if (request == null) {
            log("batchUnSubscribeEvent request 不能为空");
            result.error("-1","request 不能为空",null);
            return;
        }

        NIMClient.getService(EventSubscribeService.class).batchUnSubscribeEvent(request).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                log("batchUnSubscribeEvent onSuccess");
                // Success replies 0, but failures use result.error rather than an integer code.
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                log("batchUnSubscribeEvent failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("batchUnSubscribeEvent exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    public void publishEvent(MethodCall call,final MethodChannel.Result result) {
        Map eventMap = call.argument("event");
        // A null event is rejected with result.error before the SDK is called.
        Event event = EventUtils.getInstance().fromMap(eventMap);
        if (event == null) {
            log("publishEvent event 不能为空");
            result.error("-1","event 不能为空",null);
            return;
        }

        NIMClient.getService(EventSubscribeService.class).publishEvent(event).setCallback(new RequestCallback<Event>() {
            @Override
            public void onSuccess(Event param) {
                log("publishEvent onSuccess");
                // Replies the published event in EventUtils' map shape, the same shape
                // updateEventChanged delivers.
                result.success(EventUtils.getInstance().toMap(param));
            }

            @Override
            public void onFailed(int code) {
                log("publishEvent failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("publishEvent exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    public void querySubscribeEvent(MethodCall call,final MethodChannel.Result result) {
        Map requestMap = call.argument("request");
        // Same request building and null check as the other subscribe calls.
        EventSubscribeRequest request = EventUtils.getInstance().requestFromMap(requestMap);

        if (request == null) {
            log("querySubscribeEvent request 不能为空");
            result.error("-1","request 不能为空",null);
            return;
        }

        NIMClient.getService(EventSubscribeService.class).querySubscribeEvent(request).setCallback(new RequestCallback<List<EventSubscribeResult>>() {
            @Override
            public void onSuccess(List<EventSubscribeResult> param) {
                log("querySubscribeEvent onSuccess");
                List<Map<String,Object>> maps = new ArrayList<>();
                // Each subscription result is converted with resultToMap.
                for (EventSubscribeResult subscribeResult : param) {
                    maps.add(EventUtils.getInstance().resultToMap(subscribeResult));
                }
                result.success(maps);
            }

            @Override
            public void onFailed(int code) {
                log("querySubscribeEvent failed：" + code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("querySubscribeEvent exception：" + exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    public void getNotifyMessages(MethodCall call,final MethodChannel.Result result) {
        // Reads the notify content the SDK puts into the activity's current intent; the cast is
        // unchecked, and a missing extra gives null.
        List<IMMessage> notifyContent = (ArrayList<IMMessage>) activity.getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        List<Map<String ,Object>> notifyContentMap = new ArrayList<Map<String ,Object>>();
        // No content replies an empty list; unlike the query handlers, these messages are not
        // recorded with addOneMessage.
        if (notifyContent != null && notifyContent.size() > 0) {
            for (IMMessage message : notifyContent) {
                notifyContentMap.add(IMMessageUtils.getInstance().toMap(message));
            }
        }
        result.success(notifyContentMap);
    }

    /**
     * 附件上传
     */
    public void upload(MethodCall call,final MethodChannel.Result result) {
        String fileName = call.argument("file");
        // The MIME type is read from the key "mineType", spelled as it stands.
        String mimeType = call.argument("mineType");
        String sceneKey = call.argument("sceneKey");
        Boolean forceUpload = call.argument("enableForceUploadFile");

        // The file path is used as given. mimeType and sceneKey may be null and select the upload
        // overload below.
        File file= new File(fileName);
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onSuccess(String param) {
                log("upload success："+ param);
                // Success replies the String the SDK returns.
                result.success(param);
            }

            @Override
            public void onFailed(int code) {
                log("upload failed："+ code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("upload exception："+ exception.toString());
                result.error("-1","获取异常",exception);
            }
        };

        // forceUpload is used only when sceneKey is also given, so {sceneKey: "k",
        // enableForceUploadFile: true} takes uploadEnableForce, while the force flag without a
        // scene key falls to plain upload.
        if (forceUpload != null && sceneKey != null) {
            NIMClient.getService(NosService.class).uploadEnableForce(file, mimeType, sceneKey,forceUpload).setCallback(callback);
        } else if (sceneKey != null) {
            NIMClient.getService(NosService.class).uploadAtScene(file, mimeType, sceneKey).setCallback(callback);
        } else {
            NIMClient.getService(NosService.class).upload(file, mimeType).setCallback(callback);
        }
    }

    /**
     * 带缩略图参数的附件下载
     */
    public void download(MethodCall call,final MethodChannel.Result result) {
        String urlString = call.argument("url");
        String name = call.argument("path");
        Map thumbParam = call.argument("thumb");
        // The thumb map is turned into a NosThumbParam by IMMessageUtils; path names the download
        // target.
        NosThumbParam nosThumbParam = IMMessageUtils.getInstance().nosThumbParamFromMap(thumbParam);

        NIMClient.getService(NosService.class).download(urlString,nosThumbParam,name).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The log text says upload, but this is the download callback; success replies 0.
                log("upload success："+ param);
                result.success(0);
            }

            @Override
            public void onFailed(int code) {
                // Failure replies the code through success, while an exception goes through
                // result.error, so the two failure kinds reach Flutter differently.
                result.success(code);
            }

            @Override
            public void onException(Throwable exception) {
                log("upload exception："+ exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }

    /**
     * 加速URL转换
     */
    public void convertDownloadUrlToCDNUrl(MethodCall call,final MethodChannel.Result result) {
        String url = call.argument("url");
        // Synchronous conversion; the converted URL is replied as is.
        String cdnUrl = NIMClient.getService(NosService.class).convertDownloadUrlToCDNUrl(url);
        result.success(cdnUrl);
    }

    /**
     * 短地址转换成原地址
     */
    public void getOriginUlrFromShortUrl(MethodCall call,final MethodChannel.Result result) {
        String shortUrl = call.argument("shortUrl");
        // Success replies the resolved URL; failure and exception use result.error.
        NIMClient.getService(NosService.class).getOriginUrlFromShortUrl(shortUrl).setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(String param) {
                log("getOriginUlrFromShortUrl success："+ param);
                result.success(param);
            }

            @Override
            public void onFailed(int code) {
                log("getOriginUlrFromShortUrl failed："+ code);
                result.error(String.valueOf(code),"获取失败:" + code,null);
            }

            @Override
            public void onException(Throwable exception) {
                log("getOriginUlrFromShortUrl exception："+ exception.toString());
                result.error("-1","获取异常",exception);
            }
        });
    }
}
