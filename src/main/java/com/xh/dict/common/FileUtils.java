/*
 * Static file helpers built on java.io: writing a stream to a path after creating its parent
 * folder, copying, existence checks, recursive delete, listing by modification time, size lookup,
 * and saving and loading Serializable objects. The writeFile overloads and copyFile all end in the
 * File overload, which calls makeDirs and through it getFolderName to prepare the parent folder.
 * Failures are reported in two styles: writeFile and copyFile turn I/O errors into
 * RuntimeException, while saveObject and readObject log and return false or null. saveObject,
 * readObject and getContextCacheFileDir are synchronized on the class, so they never run at the
 * same time as each other.
 */
package com.xh.dict.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 功能描述：文件读写删除等 <br>
 */

public class FileUtils {
    /**
     * TAG
     */
    public static final String TAG = "FileUtils";
    /**
     * Marker file name written by createNomediaFile; Android's media scanner skips a directory
     * that contains it.
     */
    public static final String NOMEDIA_FILE = ".nomedia";
    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * 写文件
     *
     * @param filePath    文件路径
     * @param inputStream 输入流
     * @return 写成功返回true
     */
    public static boolean writeFile(String filePath, InputStream inputStream) {
        // Always overwrites; use the three-argument overload to append.
        return writeFile(filePath, inputStream, false);
    }

    /**
     * 写文件
     *
     * @param filePath    文件路径
     * @param inputStream 输入流
     * @param append      true:如果文件已存在，在后面追加，否则从新创建
     * @return 写成功返回true
     */
    public static boolean writeFile(String filePath, InputStream inputStream, boolean append) {
        // A null path leaves file null, which the File overload rejects by returning false.
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
        }
        return writeFile(file, inputStream, append);
    }

    /**
     * 写文件
     *
     * @param file        文件对象
     * @param inputStream 输入流
     * @param append      true:如果文件已存在，在后面追加，否则从新创建
     * @return 写成功返回true
     */
    public static boolean writeFile(File file, InputStream inputStream, boolean append) {
        if (file == null || inputStream == null) {
            return false;
        }
        boolean flag = false;
        OutputStream out = null;
        try {
            // Creates the target's parent folder first, because FileOutputStream throws
            // FileNotFoundException when the directory is missing.
            makeDirs(file.getAbsolutePath());
            out = new FileOutputStream(file, append);
            // Copies in 1 KB chunks until read returns -1; the last chunk may be shorter, so only
            // count bytes are written each time.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            // Set only after every byte is written and flushed; on error the method throws rather
            // than returning false.
            flag = true;
        } catch (java.io.FileNotFoundException e) {
            // Must come before the IOException catch, since FileNotFoundException is its subclass.
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // out is closed before inputStream. If a close throws, the RuntimeException from this
            // block replaces any exception already thrown in the try.
            if (inputStream != null) {
                try {
                    if (out != null) out.close();
                    // inputStream is closed here too, so callers must not reuse it.
                    inputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return flag;
    }

    /**
     * 拷贝文件
     *
     * @param oldPath 源文件路径
     * @param newPath 新文件路径
     * @throws Exception exception
     */
    public static boolean copyFile(String oldPath, String newPath) throws Exception {
        // A missing source surfaces as RuntimeException, not a false return; writeFile takes over
        // the opened stream and closes it.
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(oldPath);
        } catch (java.io.FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
        return writeFile(newPath, inputStream);
    }

    /**
     * 取得上一个路径
     *
     * @param filePathAndName 路径
     * @return String 上一个路径
     */
    public static String getFolderName(String filePathAndName) {
        if (TextUtils.isEmpty(filePathAndName)) {
            return filePathAndName;
        }
        // Example: "/a/b/c.mp3" gives "/a/b", and "/a/b/" gives "/a/b". A path with no separator
        // is returned unchanged.
        int endIndex = filePathAndName.lastIndexOf(File.separator);
        if (endIndex != -1) {
            return filePathAndName.substring(0, endIndex);
        }
        return filePathAndName;
    }

    /**
     * 创建文件夹的方法，ignore上个路径
     *
     * @param file 文件路径
     * @return boolean
     */
    public static boolean makeDirs(String file) {
        // Only the part before the last separator is created, so makeDirs("/a/b/c.mp3") creates
        // /a/b, not a folder named c.mp3. To create a folder itself, pass it with a trailing
        // separator.
        String folder = getFolderName(file);
        boolean flag = false;
        if (TextUtils.isEmpty(folder)) {
            return flag;
        }
        File folderFile = new File(folder);
        // True if the folder already exists as a directory or mkdirs created it; false if a plain
        // file holds that path or creation failed.
        flag = ((folderFile.exists() && folderFile.isDirectory()) || folderFile.mkdirs());
        return flag;
    }

    /**
     * 创建文件夹的方法，ignore上个路径
     *
     * @param file 文件路径
     * @return boolean
     */
    public static boolean makeFolders(String file) {
        return makeDirs(file);
    }

    /**
     * 创建文件夹
     *
     * @param dirPath  路径
     * @param fileName 文件名
     * @return File
     */
    public static File createTargetDir(String dirPath, String fileName) {
        // The trailing separator makes makeDirs create dirPath itself rather than only its parent.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        makeDirs(dirPath);
        return new File(dirPath, fileName);
    }

    /**
     * 创建新文件
     *
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean createNewFile(String filePath) {
        // Returns false both when the file already exists and when creation fails; parent folders
        // are not created here.
        if (!isFileExist(filePath)) {
            File file = new File(filePath);
            try {
                return file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 检测文件是否存在
     *
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // A directory at the path counts as absent; isFolderExist covers folders.
        return (file.exists() && file.isFile());
    }


    /**
     * 检测文件夹是否存在
     *
     * @param folderPath 文件夹路径
     * @return boolean
     */
    public static boolean isFolderExist(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        File dire = new File(folderPath);
        return (dire.exists() && dire.isDirectory());
    }


    /**
     * 删除文件，可以是文件或文件夹
     *
     * @param folderPath 文件夹路径
     * @return true:删除文件成功
     */
    public static boolean deleteFile(String folderPath) {
        // Empty or nonexistent paths count as already deleted and return true.
        if (TextUtils.isEmpty(folderPath)) {
            return true;
        }
        File file = new File(folderPath);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (!file.isDirectory()) {
            return false;
        }
        // listFiles returns null for an unreadable directory, so an empty array stands in. Child
        // delete results are ignored; a child that could not be removed only shows up as the final
        // delete failing, since a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        for (File f : children == null ? new File[0] : children) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteFile(f.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /**
     * 删除文件夹下所有文件
     *
     * @param dir 文件夹路径
     */
    private static void deleteFilesByDirectory(File dir) {
        // Deletes direct children only; a subdirectory is removed only if it is already empty.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 根据修改日期从新到旧排序
     *
     * @param path 路径
     * @return 文件数组
     */
    public static File[] orderByDate(String path) {
        // Returns null when path is not a directory that can be listed.
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // Returns the sign rather than the difference cast to int, which could
                    // overflow for far-apart times. Example: f1 modified at 2000 and f2 at 1000
                    // gives diff 1000, so -1, and the newer f1 sorts first.
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0) {
                        return -1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                public boolean equals(Object obj) {
                    return true;
                }
            });
        }
        return files;
    }

    /**
     * 取得文件大小
     *
     * @param path 路径
     * @return 文件大小
     */
    public static long getFileLength(String path) {
        // Missing files and read errors both give 0. available reports the bytes left from the
        // start of a freshly opened file stream.
        if (isFileExist(path)) {
            File f = new File(path);
            try (FileInputStream fis = new FileInputStream(f)) {
                return fis.available();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 保存对象到本地，初始方法及主方法
     */
    public synchronized static boolean saveObject(Serializable ser, File file) {
        // Overwrites the file. Parent folders are not created, so a missing folder lands in the
        // FileNotFoundException branch and yields false. The finally block closes the streams when
        // an exception stopped the closes in the try.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.close();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            LogUtil.INSTANCE.d(TAG, "obj File path：" + file.toString());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.INSTANCE.d(TAG, "obj File path：" + file.toString());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.INSTANCE.d(TAG, "obj File path：" + file.toString());
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) oos.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * 读取本地对象，主调方法
     */
    public synchronized static Object readObject(File file) {
        // A missing file gives null without logging. Corrupt data or a changed class also gives
        // null, so callers cannot tell absence from failure by the result.
        if (file == null || !file.exists()) return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            ois.close();
            fis.close();
            return obj;
        } catch (FileNotFoundException e) {
            LogUtil.INSTANCE.d(TAG, "FileNotFoundException!" + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) ois.close();
                if (fis != null) fis.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public synchronized static String getContextCacheFileDir(Context context) {
        // Uses the application context's internal files directory. The returned path always ends
        // with "/" so file names can be appended directly.
        String result = context.getApplicationContext().getFilesDir().toString();
        if (!result.endsWith("/")) {
            result = result + "/";
        }
        return result;
    }

    public static void createNomediaFile(String dirPath) {
        // The trailing "/" makes makeDirs create dirPath itself and lets the marker name be joined
        // straight on.
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        makeDirs(dirPath);
        // Skipped when the marker already exists, so repeated calls create nothing new.
        if (!isFileExist(dirPath + NOMEDIA_FILE)) {
            createNewFile(dirPath + NOMEDIA_FILE);
        }
    }

}
