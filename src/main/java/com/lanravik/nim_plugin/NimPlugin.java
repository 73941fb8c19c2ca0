/*
 * Flutter plugin entry point that receives every call on the "nim_plugin" method channel and
 * routes it by method name to a single NimClientHelper. The helper is built with the same channel,
 * so it can also use it to reach Dart. logout and kickOther are answered here. Every other listed
 * name passes both the call and its Result to the helper, which owns the reply. Unlisted names get
 * notImplemented.
 */
package com.lanravik.nim_plugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/** NimPlugin */
public class NimPlugin implements MethodChannel.MethodCallHandler {

  /**
   * The channel this instance is registered on as handler. Its name must match the one the Dart
   * side opens.
   */
  private MethodChannel _channel;
  private PluginRegistry.Registrar registrar;

  /**
   * One helper per plugin instance. Every dispatched call goes through it, so any state it keeps
   * is shared by all channel methods.
   */
  private NimClientHelper clientHelper;

  /**
   * Binds this instance as the channel's handler, then hands the helper the registrar's context,
   * its activity and the channel.
   */
  private NimPlugin(PluginRegistry.Registrar registrar) {
    _channel = new MethodChannel(registrar.messenger(), "nim_plugin");
    _channel.setMethodCallHandler(this);
    clientHelper = new NimClientHelper(registrar.context(),registrar.activity(), _channel);
    this.registrar = registrar;

  }

  /**
   * No reference is kept here. The new instance stays reachable as the handler it set on its
   * channel.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    new NimPlugin(registrar);
  }

  /**
   * Matching uses the exact, case-sensitive method name sent from Dart. Renaming a case, or a Dart
   * call, on one side only makes that call fall through to notImplemented. No exception is caught
   * here: an unchecked exception from a helper method escapes, and the Flutter channel then
   * reports it back to Dart as an error.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method){
      // Every case that passes result leaves the reply to the helper. That method must answer
      // exactly once: a missing reply leaves the Dart call waiting, and a second reply is rejected
      // by the channel.
      case "setDebug":
        clientHelper.setDebug(call, result);
        break;
      case "login":
        clientHelper.login(call, result);
        break;
      // The helper's logout and kickOther take neither call nor result, so success with null is
      // sent here as soon as they return.
      case "logout":
        clientHelper.logout();
        result.success(null);
        break;
      case "kickOther":
        clientHelper.kickOther();
        result.success(null);
        break;
      case "getOnlineStatus":
        clientHelper.getOnlineStatus(call, result);
        break;
      case "openLocalCache":
        clientHelper.openLocalCache(call, result);
        break;
      case "createTextMessage":
        clientHelper.createTextMessage(call, result);
        break;
      case "createImageMessage":
        clientHelper.createImageMessage(call, result);
        break;
      case "createAudioMessage":
        clientHelper.createAudioMessage(call, result);
        break;
      case "createVideoMessage":
        clientHelper.createVideoMessage(call, result);
        break;
      case "createLocationMessage":
        clientHelper.createLocationMessage(call, result);
        break;
      case "createFileMessage":
        clientHelper.createFileMessage(call, result);
        break;
      case "createTipMessage":
        clientHelper.createTipMessage(call, result);
        break;
      case "createCustomMessage":
        clientHelper.createCustomMessage(call, result);
        break;
      case "createEmptyMessage":
        clientHelper.createEmptyMessage(call, result);
        break;
      case "sendMessage":
        clientHelper.sendMessage(call, result);
        break;
      case "sendMessageReceipt":
        clientHelper.sendMessageReceipt(call, result);
        break;
      case "revokeMessage":
        clientHelper.revokeMessage(call, result);
        break;
      case "querySystemMessages":
        clientHelper.querySystemMessages(call, result);
        break;
      case "setSystemMessageStatus":
        clientHelper.setSystemMessageStatus(call, result);
        break;
      case "deleteSystemMessage":
        clientHelper.deleteSystemMessage(call, result);
        break;
      case "querySystemMessageUnreadCount":
        clientHelper.querySystemMessageUnreadCount(call, result);
        break;
      case "sendCustomNotification":
        clientHelper.sendCustomNotification(call, result);
        break;
      case "setSystemMessageRead":
        clientHelper.setSystemMessageRead(call, result);
        break;
      case "setChattingAccount":
        clientHelper.setChattingAccount(call, result);
        break;
      case "toggleNotification":
        clientHelper.toggleNotification(call, result);
        break;
      case "setMessageNotify":
        clientHelper.setMessageNotify(call, result);
        break;
      case "muteTeam":
        clientHelper.muteTeam(call, result);
        break;
      case "updateMultiportPushConfig":
        clientHelper.updateMultiportPushConfig(call, result);
        break;
      case "isMultiportPushOpen":
        clientHelper.isMultiportPushOpen(call, result);
        break;
      case "queryRecentContacts":
        clientHelper.queryRecentContacts(call, result);
        break;
      case "getTotalUnreadCount":
        clientHelper.getTotalUnreadCount(call, result);
        break;
      case "clearUnreadCount":
        clientHelper.clearUnreadCount(call, result);
        break;
      case "deleteRecentContact":
        clientHelper.deleteRecentContact(call, result);
        break;
      case "deleteRoamingRecentContact":
        clientHelper.deleteRoamingRecentContact(call, result);
        break;
      case "importRecentSessions":
        clientHelper.importRecentSessions(call, result);
        break;
      case "queryMessageListEx":
        clientHelper.queryMessageListEx(call, result);
        break;
      case "queryMessageListExTime":
        clientHelper.queryMessageListExTime(call, result);
        break;
      case "queryMessageListByUuid":
        clientHelper.queryMessageListByUuid(call, result);
        break;
      case "queryMessageListByType":
        clientHelper.queryMessageListByType(call, result);
        break;
      case "saveMessageToLocal":
        clientHelper.saveMessageToLocal(call, result);
        break;
      case "pullMessageHistoryEx":
        clientHelper.pullMessageHistoryEx(call, result);
        break;
      case "pullMessageHistory":
        clientHelper.pullMessageHistory(call, result);
        break;
      case "pullMessageHistoryExType":
        clientHelper.pullMessageHistoryExType(call, result);
        break;
      case "clearServerHistory":
        clientHelper.clearServerHistory(call, result);
        break;
      case "searchMessageHistory":
        clientHelper.searchMessageHistory(call, result);
        break;
      case "searchAllMessageHistory":
        clientHelper.searchAllMessageHistory(call, result);
        break;
      case "deleteChattingHistory":
        clientHelper.deleteChattingHistory(call, result);
        break;
      case "clearChattingHistory":
        clientHelper.clearChattingHistory(call, result);
        break;
      case "enterChatRoomEx":
        clientHelper.enterChatRoomEx(call, result);
        break;
      case "getEnterErrorCode":
        clientHelper.getEnterErrorCode(call, result);
        break;
      case "exitChatRoom":
        clientHelper.exitChatRoom(call, result);
        break;
      case "createChatRoomAudioMessage":
        clientHelper.createChatRoomAudioMessage(call, result);
        break;
      case "createChatRoomFileMessage":
        clientHelper.createChatRoomFileMessage(call, result);
        break;
      case "createChatRoomImageMessage":
        clientHelper.createChatRoomImageMessage(call, result);
        break;
      case "createChatRoomLocationMessage":
        clientHelper.createChatRoomLocationMessage(call, result);
        break;
      case "createChatRoomTextMessage":
        clientHelper.createChatRoomTextMessage(call, result);
        break;
      case "createChatRoomVideoMessage":
        clientHelper.createChatRoomVideoMessage(call, result);
        break;
      case "createEmptyChatRoomMessage":
        clientHelper.createEmptyChatRoomMessage(call, result);
        break;
      case "createTipChatRoomMessage":
        clientHelper.createTipChatRoomMessage(call, result);
        break;
      case "createChatRoomCustomMessage":
        clientHelper.createChatRoomCustomMessage(call, result);
        break;
      case "sendChatRoomMessage":
        clientHelper.sendChatRoomMessage(call, result);
        break;
      case "fetchRoomInfo":
        clientHelper.fetchRoomInfo(call, result);
        break;
      case "updateRoomInfo":
        clientHelper.updateRoomInfo(call, result);
        break;
      case "fetchRoomMembers":
        clientHelper.fetchRoomMembers(call, result);
        break;
      case "fetchRoomMembersByIds":
        clientHelper.fetchRoomMembersByIds(call, result);
        break;
      case "updateMyRoomRole":
        clientHelper.updateMyRoomRole(call, result);
        break;
      case "markChatRoomManager":
        clientHelper.markChatRoomManager(call, result);
        break;
      case "markNormalMember":
        clientHelper.markNormalMember(call, result);
        break;
      case "markChatRoomBlackList":
        clientHelper.markChatRoomBlackList(call, result);
        break;
      case "markChatRoomMutedList":
        clientHelper.markChatRoomMutedList(call, result);
        break;
      case "markChatRoomTempMute":
        clientHelper.markChatRoomTempMute(call, result);
        break;
      case "kickMember":
        clientHelper.kickMember(call, result);
        break;
      case "pullChatRoomMessageHistory":
        clientHelper.pullChatRoomMessageHistory(call, result);
        break;
      case "updateQueue":
        clientHelper.updateQueue(call, result);
        break;
      case "batchUpdateQueue":
        clientHelper.batchUpdateQueue(call, result);
        break;
      case "pollQueue":
        clientHelper.pollQueue(call, result);
        break;
      case "dropQueue":
        clientHelper.dropQueue(call, result);
        break;
      case "setPushEnable":
        clientHelper.setPushEnable(call, result);
        break;
      case "setPushNoDisturbConfig":
        clientHelper.setPushNoDisturbConfig(call, result);
        break;
      case "setPushShowNoDetail":
        clientHelper.setPushShowNoDetail(call, result);
        break;
      case "searchAllSession":
        clientHelper.searchAllSession(call, result);
        break;
      case "searchSession":
        clientHelper.searchSession(call, result);
        break;
      case "searchSessionPage":
        clientHelper.searchSessionPage(call, result);
        break;
      case "searchSessionNextPage":
        clientHelper.searchSessionNextPage(call, result);
        break;
      case "searchSessionMatchCount":
        clientHelper.searchSessionMatchCount(call, result);
        break;
      case "searchSessionPageCount":
        clientHelper.searchSessionPageCount(call, result);
        break;
      case "getCacheSize":
        clientHelper.getCacheSize(call, result);
        break;
      case "clearCache":
        clientHelper.clearCache(call, result);
        break;
      case "subscribeEvent":
        clientHelper.subscribeEvent(call, result);
        break;
      case "unSubscribeEvent":
        clientHelper.unSubscribeEvent(call, result);
        break;
      case "batchUnSubscribeEvent":
        clientHelper.batchUnSubscribeEvent(call, result);
        break;
      case "publishEvent":
        clientHelper.publishEvent(call, result);
        break;
      case "querySubscribeEvent":
        clientHelper.querySubscribeEvent(call, result);
        break;
      case "getNotifyMessages":
        clientHelper.getNotifyMessages(call, result);
        break;
      case "upload":
        clientHelper.upload(call, result);
        break;
      case "download":
        clientHelper.download(call, result);
        break;
      case "convertDownloadUrlToCDNUrl":
        clientHelper.convertDownloadUrlToCDNUrl(call, result);
        break;
      // This name is matched with exactly this spelling, so the Dart side must send the same
      // string.
      case "getOriginUlrFromShortUrl":
        clientHelper.getOriginUlrFromShortUrl(call, result);
        break;
      // Any name without a case is answered with notImplemented, even when a helper method of that
      // name exists. A new channel method therefore needs both a helper method and a case here.
      default:
        result.notImplemented();
        break;
    }
  }
}
