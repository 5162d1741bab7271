/*
 * Room entity for one recorded action, stored in the Log table with its creation time as the key.
 * The setters return the same object so that a Log can be filled in one chained expression.
 */
package com.peldavel.bluetooth.room.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.peldavel.bluetooth.recyclerview.item.Data;

@Entity
public class Log extends Data {

    public final static int ACTION_CODE_READ = 1;
    public final static int ACTION_CODE_MOVE = 2;
    public final static int ACTION_CODE_DELETE = 3;
    public final static int ACTION_CODE_COPY = 4;
    public final static int ACTION_CODE_DOWNLOAD = 5;
    public final static int ACTION_CODE_ADD = 6;
    public final static int ACTION_CODE_RENAME = 7;

    /**
     * Last key given out by next(), shared by every Log in the process.
     */
    private static long last;

    /**
     * Defaults to the creation time in milliseconds. Because it is the key, a Log made in the same
     * millisecond as the one before takes the next millisecond.
     */
    @PrimaryKey
    public long time = next();
    public String action;
    public String description;
    public int actionCode;
    public String from;
    public String to;
    public int icon;

    public Log() { }

    /**
     * Synchronized so that two threads never get the same value. Example: if last is 1000 and the
     * clock reads 1000, the result is max(1001, 1000) = 1001; if the clock reads 1500, the result
     * is 1500. A clock that moves back still gives increasing keys.
     */
    private static synchronized long next() {
        last = Math.max(last + 1, System.currentTimeMillis());
        return last;
    }

    public Log setAction(String action) {
        this.action = action;
        return this;
    }

    public Log setDescription(String description) {
        this.description = description;
        return this;
    }

    public Log setActionCode(int actionCode) {
        this.actionCode = actionCode;
        return this;
    }

    public Log setFrom(@NonNull String from) {
        this.from = from;
        return this;
    }

    public Log setTo(@NonNull String to) {
        this.to = to;
        return this;
    }

    public Log setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Log) {
            Log log = (Log) obj;
            // Only to, from and time decide equality; action, description, actionCode and icon are
            // ignored. Objects that are not a Log fall back to super.equals.
            return TextUtils.equals(to, log.to) && time == log.time && TextUtils.equals(from, log.from);
        }
        return super.equals(obj);
    }
}
