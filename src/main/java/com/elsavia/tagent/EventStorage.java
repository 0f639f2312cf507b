package com.elsavia.tagent;

import android.content.Context;
import android.util.Base64;

import com.elsavia.tool.LogUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Keeps flushed events as encrypted files in the app's folder until they are uploaded. */
public class EventStorage {
    /** Told to upload once a flush is saved. */
    public interface Callback {
        void runAction(int action);
    }

    /** AES/CBC with a key of the app and agent names; the text is Base64 of IV + cipher text. */
    public static final class Encryptor {
        private final SecretKeySpec key;

        Encryptor(String seed) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
                key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Empty when it cannot encrypt. */
        public String encrypt(String text) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] all = Arrays.copyOf(cipher.getIV(), 16 + body.length);
                System.arraycopy(body, 0, all, 16, body.length);
                return Base64.encodeToString(all, Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                return "";
            }
        }

        String decrypt(String text) throws GeneralSecurityException {
            byte[] all = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        }
    }

    Callback callback;
    TagentConfig.StorageConfig config;
    final Encryptor encryptor;
    private final File dir;
    private final List<File> lastRead = new ArrayList<>();

    public EventStorage(Context context, TagentEnvironment environment) {
        dir = new File(context.getFilesDir(), "tagent_" + environment.name);
        encryptor = new Encryptor(context.getPackageName() + "/" + environment.name);
    }

    /** Saves one flush as a new file; a folder holding config.maxFiles files refuses it. */
    public boolean save(byte[] data) {
        dir.mkdirs();
        String[] files = dir.list();
        if (files == null || files.length >= config.maxFiles) {
            return false;
        }
        try {
            Files.write(File.createTempFile("evt", ".dat", dir).toPath(), data);
        } catch (Exception e) {
            LogUtils.logWithTag("EventStorage", "save failed: " + e);
            return false;
        }
        callback.runAction(2);
        return true;
    }

    /** The event lines of every saved file, decrypted; unreadable files are left alone. */
    public List<String> readAll() {
        lastRead.clear();
        List<String> lines = new ArrayList<>();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            try {
                for (String line : encryptor.decrypt(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).split("\n")) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
                lastRead.add(f);
            } catch (Exception e) {
                LogUtils.logWithTag("EventStorage", "unreadable " + f.getName() + ": " + e);
            }
        }
        return lines;
    }

    /** Drops the files the last readAll gave, once they reached the server. */
    void deleteRead() {
        for (File f : lastRead) {
            f.delete();
        }
        lastRead.clear();
    }
}
