/*
 * Process-wide registry of balance-change and phone-binding listeners. It is reached through
 * get(), which returns one lazily created instance. Registering ignores duplicates, and each
 * notify method calls every registered listener in turn on the caller's thread. Copy-on-write
 * lists let a listener unregister during a notify without breaking the loop, since iteration runs
 * over a snapshot.
 */
package com.hy.gametools.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventCenter {
    private EventCenter() {
    }

    /**
     * The holder class is only initialized on the first get(), and the JVM's class-initialization
     * rules ensure a single instance.
     */
    private static class EventCenterHolder {
        private static EventCenter instance = new EventCenter();
    }

    public static EventCenter get() {
        return EventCenterHolder.instance;
    }

    public interface BalanceChangeListener {
        public void balanceChange(int code, int changeMoney);
    }

    public interface BindPhoneListener {
        public void bindPhoneSuccess();
        public void bindPhoneFail();
    }


    private List<BalanceChangeListener> balanceChangeListeners = new CopyOnWriteArrayList<BalanceChangeListener>();

    private List<BindPhoneListener> bindPhoneListeners = new CopyOnWriteArrayList<BindPhoneListener>();

    public void registerBindPhoneListener(BindPhoneListener l){
        // Duplicates are skipped, so each listener fires once per notify.
        if(!bindPhoneListeners.contains(l)){
            bindPhoneListeners.add(l);
        }
    }
    public void unregisterBindPhoneListener(BindPhoneListener l){
        if(bindPhoneListeners.contains(l)){
            bindPhoneListeners.remove(l);
        }
    }
    /**
     * isSuccess picks which callback every listener receives.
     */
    public void notifyBindPhoneChange(boolean isSuccess){
        if(bindPhoneListeners!=null&&bindPhoneListeners.size()>0){

            for (BindPhoneListener l : bindPhoneListeners) {
                if(isSuccess) {
                    l.bindPhoneSuccess();
                }else{
                    l.bindPhoneFail();
                }

            }
        }
    }

    public void registerChangeListener(BalanceChangeListener l){
        if(!balanceChangeListeners.contains(l)){
            balanceChangeListeners.add(l);
        }
    }
    public void unregisterChangeListener(BalanceChangeListener l){
        if(balanceChangeListeners.contains(l)){
            balanceChangeListeners.remove(l);
        }
    }
    /**
     * code and changeMoney reach each listener unchanged.
     */
    public void notifyBalanceChange(int code, int changeMoney){
        if(balanceChangeListeners!=null&&balanceChangeListeners.size()>0){

            for (BalanceChangeListener l : balanceChangeListeners) {
                l.balanceChange(code,changeMoney);
            }
        }
    }

}
