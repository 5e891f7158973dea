/*
 * Deletes entities through an ORMLite Dao in chunks of at most 500, first cutting the collection
 * into consecutive partitions and then issuing one delete call per partition, in input order.
 */
package com.ralberel.mobile.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Splits large operations into batches.
 */
public class BatchHelper {
    private static final int BATCH_SIZE = 500;

    public static <T, I> void deleteInBatches(Dao<T, I> dao, Collection<T> entities) throws
            SQLException {
        // Each partition becomes one dao.delete call. An empty input still yields one empty
        // partition, so delete is then called once with an empty collection.
        final List<Collection<T>> partitions = partition(entities, BATCH_SIZE);
        for (Collection<T> collection : partitions) {
            dao.delete(collection);
        }
    }

    /**
     * Splits collection into partitions of size {@code partitionSize}.
     */
    public static <T> List<Collection<T>> partition(Collection<T> collection, int partitionSize) {
        List<Collection<T>> parts = new ArrayList<Collection<T>>();
        List<T> partition = new ArrayList<T>();
        parts.add(partition);
        for (T elem : collection) {
            // A new list starts only when the current one is full. For 1,200 elements and a size
            // of 500, the parts hold 500, 500 and 200 elements in input order.
            if (partition.size() >= partitionSize) {
                partition = new ArrayList<T>();
                parts.add(partition);
            }
            partition.add(elem);
        }
        return parts;
    }
}
