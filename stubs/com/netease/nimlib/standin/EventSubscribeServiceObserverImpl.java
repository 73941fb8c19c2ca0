// Part of the NIM SDK stand-in (see README): the event subscription observers.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.List;

public class EventSubscribeServiceObserverImpl implements EventSubscribeServiceObserver {
    @Override
    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
        Events.observe("EventSubscribeServiceObserver.observeEventChanged", observer, register);
    }
}
