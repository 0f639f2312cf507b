package com.hy.gametools.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventCenter {
    private EventCenter() {
    }

    private static class EventCenterHolder {
        private static EventCenter instance = new EventCenter();
    }

    public static EventCenter get() {
        return EventCenterHolder.instance;
    }

    public interface BlanceChangeListener {
        public void blanceChange(int code, int changeMoney);
    }

    public interface BindPhoneListener {
        public void bindPhoneSucess();
        public void bindPhoneFail();
    }


    private List<BlanceChangeListener> blanceChangeListenersesList = new CopyOnWriteArrayList<BlanceChangeListener>();

    private List<BindPhoneListener> bindPhoneListenersesList = new CopyOnWriteArrayList<BindPhoneListener>();

    public void registerBindPhoneListener(BindPhoneListener l){
        if(!bindPhoneListenersesList.contains(l)){
            bindPhoneListenersesList.add(l);
        }
    }
    public void unregisterBindPhoneListener(BindPhoneListener l){
        if(bindPhoneListenersesList.contains(l)){
            bindPhoneListenersesList.remove(l);
        }
    }
    public void notifyBindPhoneChange(boolean isSucess){
        if(bindPhoneListenersesList!=null&&bindPhoneListenersesList.size()>0){

            for (BindPhoneListener l : bindPhoneListenersesList) {
                if(isSucess) {
                    l.bindPhoneSucess();
                }else{
                    l.bindPhoneFail();
                }

            }
        }
    }

    public void registerChangeListener(BlanceChangeListener l){
        if(!blanceChangeListenersesList.contains(l)){
            blanceChangeListenersesList.add(l);
        }
    }
    public void unregisterChangeListener(BlanceChangeListener l){
        if(blanceChangeListenersesList.contains(l)){
            blanceChangeListenersesList.remove(l);
        }
    }
    public void notifyBlanceChange(int code, int changeMoney){
        if(blanceChangeListenersesList!=null&&blanceChangeListenersesList.size()>0){

            for (BlanceChangeListener l : blanceChangeListenersesList) {
                l.blanceChange(code,changeMoney);
            }
        }
    }

}
