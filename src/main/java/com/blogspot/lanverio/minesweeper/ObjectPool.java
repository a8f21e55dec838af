/*
 * Recycles objects. get hands back the most recently freed object or asks the factory for a new
 * one. free keeps a returned object only while fewer than maxSize are stored and otherwise drops
 * it.
 */
package com.blogspot.lanverio.minesweeper;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> {
    private final List<T> freeObjects;
    private final PoolObjectFactory<T> factory;
    private final int maxSize;

    public ObjectPool(PoolObjectFactory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
        // maxSize caps only the number of stored free objects, not how many objects get can
        // create.
        this.freeObjects = new ArrayList<T>(maxSize);
    }

    public T get() {
        T object;
        if (freeObjects.size() == 0)
            object = factory.createObject();
        else
            object = freeObjects.remove(freeObjects.size() - 1);
        return object;
    }

    public void free(T object) {
        if (freeObjects.size() < maxSize)
            freeObjects.add(object);
    }

    public interface PoolObjectFactory<T> {
        T createObject();
    }
}
