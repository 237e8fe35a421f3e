package com.rendaro.mall.android.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对象序列化存储
 * Saves and reads serializable objects as files under the app's files folder, one per key, on a
 * worker thread. When the work is done the listener, if any, gets the object (null for a save,
 * or when nothing readable is stored) on the handler's thread.
 */
public class ObjectSerializationUtil {

    public interface OnSerializationEndListener {
        void onTheEnd(Serializable serializable);
    }

    private static final String FOLDER = "serialization";
    /** Reads and writes run one at a time, so a read after a save sees the saved object. */
    private static final Object LOCK = new Object();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final File folder;
    private final Handler handler;
    private final OnSerializationEndListener listener;

    private ObjectSerializationUtil(Context context, Handler handler, OnSerializationEndListener listener) {
        this.folder = new File(context.getFilesDir(), FOLDER);
        this.handler = handler;
        this.listener = listener;
    }

    /** The listener is called on the main thread. */
    public static ObjectSerializationUtil getInstance(Context context, OnSerializationEndListener listener) {
        return new ObjectSerializationUtil(context, new Handler(Looper.getMainLooper()), listener);
    }

    /** No listener: for saving only. */
    public static ObjectSerializationUtil getInstance(Context context, Handler handler) {
        return new ObjectSerializationUtil(context, handler, null);
    }

    public void saveObject(final String key, final Serializable object) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    write(key, object);
                }
                notifyEnd(null);
            }
        });
    }

    public void getObject(final String key) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Serializable object;
                synchronized (LOCK) {
                    object = read(key);
                }
                notifyEnd(object);
            }
        });
    }

    private void notifyEnd(final Serializable object) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTheEnd(object);
            }
        });
    }

    private File fileOf(String key) {
        // Keys are used as file names: characters a file name cannot hold are replaced.
        return new File(folder, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    private void write(String key, Serializable object) {
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        File file = fileOf(key);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private Serializable read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
