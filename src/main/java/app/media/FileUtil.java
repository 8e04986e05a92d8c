/*
 * Static file helpers for reading and writing text, copying streams, files and asset trees,
 * deleting and listing folder trees, and zipping and unzipping. Most methods report failure
 * through a false or empty result and print or log the exception, while ensureFile and unzip
 * declare IOException instead. ensureFile is the common step that creates missing parent folders
 * before copyFile, writeString, copyAsset and unzip open an output file. clearDirectory and
 * deleteFolder call each other to empty and remove nested folders.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import storage.AtomicFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class FileUtil
{

    /**
     * Returns the whole file as text, or an empty string when the file is missing or any step
     * throws, so an empty file and a failure look alike. Only a file that already exists gets past
     * the first check. After that, a .bak beside it is passed with the file to AtomicFile.rename
     * and a leftover .new is deleted before reading.
     */
    public static String readFileText(String filePath)
    {
        File file = new File(filePath);
        if (!file.exists())
        {
            Log.e("FileUtil", "atomicReadStringFromFile: file not found " + filePath);
            return "";
        }

        String basePath = file.getPath();
        File newFile = new File(basePath + ".new");
        final File backupFile = new File(basePath + ".bak");

        try
        {
            if (backupFile.exists())
            {
                AtomicFile.rename(backupFile, file);
            }

            if (newFile.exists() && file.exists())
            {
                if (!newFile.delete())
                {
                    Log.e("AtomicFile", "Failed to delete outdated new file " + newFile);
                }
            }

            FileInputStream inputStream = new FileInputStream(file);

            // Closing the BufferedReader also closes the reader and FileInputStream beneath it;
            // the bytes are decoded with the default charset.
            try (InputStreamReader inputReader = new InputStreamReader(inputStream);
                 BufferedReader reader = new BufferedReader(inputReader))
            {
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[4096];
                int read;
                // The text is read in blocks of characters, so line terminators are kept as they are.
                while ((read = reader.read(buffer)) != -1)
                {
                    sb.append(buffer, 0, read);
                }
                return sb.toString();
            }
            catch (Exception e)
            {
                return "";
            }
        }
        catch (Exception ignored)
        {
        }
        return "";
    }

    /**
     * Copies in to out in 1 KB blocks and then closes both streams whatever happens, so the caller
     * gives up both. Returns true only when end of input was reached without an exception; close
     * errors are printed and do not change the result.
     */
    public static boolean copyStream(InputStream in, OutputStream out)
    {
        boolean result = false;
        try
        {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies oldPath to newPath, creating newPath's parent folders and truncating any file already
     * there. Null paths, a missing source or any copy error give false, and a copy that fails
     * midway leaves the partial destination.
     */
    public static boolean copyFile(String oldPath, String newPath)
    {
        InputStream is = null;
        OutputStream os = null;
        boolean result = false;
        if (oldPath == null || newPath == null)
            return false;
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (!oldFile.exists())
            return false;
        try
        {
            is = new FileInputStream(oldFile);
            ensureFile(newFile);
            os = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, len);
            }
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Creates missing parent folders and then an empty file, returning the same File; an existing
     * file is left as it is. A File with no parent part, such as a bare name, is returned
     * untouched because both steps need getParent() to be non-null.
     */
    public static File ensureFile(File fileToEnsure) throws IOException
    {
        if (null != fileToEnsure.getParent() && !new File(fileToEnsure.getParent()).exists())
        {
            new File(fileToEnsure.getParent()).mkdirs();
        }
        if (null != fileToEnsure.getParent() && !fileToEnsure.exists())
        {
            fileToEnsure.createNewFile();
        }
        return fileToEnsure;
    }

    public static boolean fileExists(String path)
    {
        return path != null && new File(path).exists();
    }

    public static void deletePath(String path)
    {
        deleteRecursively(new File(path));
    }

    /**
     * Deletes depth-first, children before their folder, since File.delete removes only empty
     * folders. Delete results are ignored, so an entry that cannot be removed keeps its parents in
     * place without a report. A missing path is only logged.
     */
    public static void deleteRecursively(File file)
    {
        if (file.exists())
        {
            if (file.isFile())
            {
                file.delete();
            }
            else if (file.isDirectory())
            {
                // 文件夹
                File files[] = file.listFiles();
                // 文件夹下的所有文件或文件夹
                if (files != null)
                {
                    // listFiles gives null for an unreadable folder; nothing beneath it is then
                    // deleted and only the delete below is tried.
                    for (int i = 0; i < files.length; i++)
                    {
                        deleteRecursively(files[i]);
                    }
                }
            }
            file.delete();
        }
        else
        {
            Log.e("Files", "file is not exist！");
        }

    }

    /**
     * Returns true only when both clearDirectory and the final delete report success.
     * clearDirectory reports true only after meeting a subfolder, so a folder holding only files
     * gives false here even once it has been removed.
     */
    public static boolean deleteFolder(String parentPath)
    {
        boolean result = false;
        try
        {
            // 删除完里面所有内容
            boolean clearResult = clearDirectory(parentPath);
            // 删除空文件夹
            boolean dirResult = new File(parentPath).delete();
            result = clearResult && dirResult;
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Collects every non-folder entry under root, depth-first in listFiles order, without the
     * folders themselves. A null root or an unreadable folder adds nothing, and a root that is not
     * a folder, even one that does not exist, comes back as a one-element list.
     */
    public static List<File> listFilesRecursive(File root)
    {
        List<File> allFiles = new ArrayList<File>();
        if (root == null)
        {
            return allFiles;
        }
        if (root.isDirectory())
        {
            File[] files = root.listFiles();
            if (files == null)
            {
                return allFiles;
            }
            for (int i = 0; i < files.length; i++)
            {
                allFiles.addAll(listFilesRecursive(files[i]));
            }
        }
        else
        {
            allFiles.add(root);
        }
        return allFiles;
    }

    /**
     * Deletes the files and subfolders inside path but keeps path itself. A missing path or a
     * plain file gives false; otherwise the result is true only if a subfolder was found, not
     * whether everything was deleted.
     */
    public static boolean clearDirectory(String path)
    {
        //如果path不以文件分隔符结尾，自动添加文件分隔符
        File dir = new File(path);
        if (!dir.exists())
        {
            return false;
        }
        if (!dir.isDirectory())
        {
            return false;
        }
        boolean flag = false;
        String[] tempList = dir.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++)
        {
            // Joins the names without doubling the separator: both "a/" and "a" give "a/x" for
            // child x.
            if (path.endsWith(File.separator))
            {
                temp = new File(path + tempList[i]);
            }
            else
            {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile())
            {
                temp.delete();
            }
            if (temp.isDirectory())
            {
                //递归清空并删除子文件夹
                clearDirectory(path + "/" + tempList[i]);
                // deleteFolder runs clearDirectory on the subfolder again, which by now finds it
                // empty, and then removes it.
                deleteFolder(path + "/" + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }



    public static long getFileSize(File file)
    {
        return file.exists() ? file.length() : 0L;
    }

    /**
     * Creates the parent directories of the file at the given path.
     */
    public static void createParentDirs(String path)
    {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
    }

    /**
     * Writes the text to the path, replacing what was there; a null text or an I/O error gives
     * false.
     */
    public static boolean writeString(String content, String path)
    {
        if (content == null || path == null)
            return false;
        // FileOutputStream truncates, so a shorter new text leaves none of the old content behind.
        try (FileOutputStream os = new FileOutputStream(ensureFile(new File(path))))
        {
            os.write(content.getBytes("UTF-8"));
            return true;
        }
        catch (IOException e)
        {
            Log.e("FileUtil", "writeString: ", e);
            return false;
        }
    }

    /**
     * Copies an asset file or a whole asset directory into the target folder under its asset path
     * ("config" into dir gives dir/config/...).
     */
    public static boolean copyAssetDir(Context context, String assetPath, String targetDir)
    {
        return copyAsset(context.getAssets(), assetPath, targetDir + File.separator + assetPath);
    }

    /**
     * AssetManager.list returns the children of an asset folder and an empty array for a plain
     * asset file, which is then copied to targetDir itself. Asset paths are joined with "/" and
     * disk paths with File.separator. The first child that fails stops the walk with false and
     * keeps what was already copied.
     */
    private static boolean copyAsset(AssetManager assets, String assetPath, String targetDir)
    {
        try
        {
            String[] names = assets.list(assetPath);
            if (names == null || names.length == 0)
            {
                // copyStream closes both streams; an asset that cannot be opened throws here and
                // gives false.
                return copyStream(assets.open(assetPath), new FileOutputStream(ensureFile(new File(targetDir))));
            }
            new File(targetDir).mkdirs();
            for (String name : names)
            {
                if (!copyAsset(assets, assetPath + "/" + name, targetDir + File.separator + name))
                    return false;
            }
            return true;
        }
        catch (IOException e)
        {
            Log.e("FileUtil", "copyAssetDir: " + assetPath, e);
            return false;
        }
    }

    /**
     * Adds the file, or every file under the directory, to the zip under basePath.
     */
    public static void zipFile(File file, String basePath, ZipOutputStream out)
    {
        if (file == null || !file.exists())
            return;
        // Example: folder photos holding a.jpg, zipped with basePath "", gives the entry
        // "photos/a.jpg". Folders get no entry of their own, so an empty folder adds nothing.
        String entryName = basePath + file.getName();
        try
        {
            if (file.isDirectory())
            {
                File[] files = file.listFiles();
                if (files != null)
                {
                    for (File child : files)
                    {
                        zipFile(child, entryName + "/", out);
                    }
                }
                return;
            }
            out.putNextEntry(new ZipEntry(entryName));
            try (InputStream in = new FileInputStream(file))
            {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            out.closeEntry();
        }
        catch (IOException e)
        {
            // Only this file is skipped, and its siblings are still added by the enclosing loop.
            // out stays open for the caller to finish.
            Log.e("FileUtil", "zipFile: " + file, e);
        }
    }

    /**
     * Unpacks the zip stream into the directory; the stream is left open for the caller.
     */
    public static void unzip(InputStream in, String dir) throws IOException
    {
        ZipInputStream zip = new ZipInputStream(in);
        File root = new File(dir);
        ZipEntry entry;
        byte[] buffer = new byte[4096];
        while ((entry = zip.getNextEntry()) != null)
        {
            File target = new File(root, entry.getName());
            // The canonical target must lie strictly inside dir, so names such as "../x", or a
            // name that resolves to dir itself, are skipped without an error.
            if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator))
                continue;
            if (entry.isDirectory())
            {
                target.mkdirs();
                continue;
            }
            // ensureFile creates the parent folders, so file entries need no preceding folder
            // entry; zip.read returns -1 at the end of the current entry.
            try (OutputStream out = new FileOutputStream(ensureFile(target)))
            {
                int read;
                while ((read = zip.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

}
