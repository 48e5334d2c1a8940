/*
 * This is a single process-wide bus. Each register call creates a new PublishSubject and appends
 * it to the list for that tag. post pushes content to every subject in the tag's list, and
 * unregister removes one subject, dropping the tag once its list is empty.
 */
package com.lanbetro.tv.Carcam.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Tagged event bus on RxJava: register(tag, type) gives an Observable that sees every object
 * posted under that tag from then on, until it is unregistered.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Subject>> subjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public <T> Observable<T> register(Object tag, Class<T> type) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        // type only fixes the generic type. post never checks content against it, so an object of
        // another class reaches subscribers as T.
        Subject<T, T> subject = PublishSubject.create();
        list.add(subject);
        return subject;
    }

    public void unregister(Object tag, Observable observable) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            return;
        }
        // Expects the exact Observable that register returned. Any other object leaves the list
        // unchanged.
        list.remove(observable);
        if (list.isEmpty()) {
            subjects.remove(tag);
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Subject> list = subjects.get(tag);
        if (list == null) {
            return;
        }
        // The copy-on-write list lets a subscriber unregister while a post is being delivered.
        for (Subject subject : list) {
            subject.onNext(content);
        }
    }
}
