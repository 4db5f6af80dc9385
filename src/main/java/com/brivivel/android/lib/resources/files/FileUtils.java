/*
 * Static helpers for local file-system work: path and name checks, a content-independent MD5
 * fingerprint, recursive size, copy and delete, and picking names that do not clash with existing
 * entries. The methods share no state beyond the separator constant. The name-picking methods
 * probe the disk for existence and then try numbered " (n)" variants. The copy and delete methods
 * recurse on directory entries, copying or deleting each file.
 */
package com.brivivel.android.lib.resources.files;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
  private static final String TAG = "FileUtils";

  public static final String PATH_SEPARATOR = "/";

  public FileUtils() {
    super();
  }

  /**
   * Getter of a parent folder, always including the trailing '/'
   *
   * @return String. Parent path, always ending in '/'
   */
  public static String getParentPath(String remotePath) {
      // File.getParent drops any trailing separator, so "/a/b/c.txt" yields "/a/b", which the next
      // step turns into "/a/b/".
      String parentPath = new File(remotePath).getParent();
      parentPath = parentPath.endsWith(PATH_SEPARATOR) ? parentPath : parentPath + PATH_SEPARATOR;
      return parentPath;
  }

  /**
   * Only the '/' separator makes a name invalid; empty names and other characters pass.
   */
  public static boolean isValidName(String fileName) {
    boolean result = true;

    // check characters
    if (fileName.contains(PATH_SEPARATOR)) {
      result = false;
    }

    return result;
  }

  // MD5 of name, last-modified time and length, as a 32-digit hex string
  public static String md5Sum(File upload) throws NoSuchAlgorithmException {

    // The hash covers metadata, not file contents, so touching or resizing a file changes the sum
    // while the bytes read are never used.
    String input = upload.getName() + upload.lastModified() + upload.length();

    StringBuilder hexString = new StringBuilder();

    MessageDigest md5Digest = MessageDigest.getInstance("MD5");
    md5Digest.update(input.getBytes());
    byte[] digest = md5Digest.digest();
    // BigInteger with signum 1 treats the digest as unsigned but drops leading zero digits, e.g. a
    // digest starting with byte 0x0a prints 31 digits.
    hexString.append(new BigInteger(1, digest).toString(16));
    int length = hexString.length();
    // Left-pads with '0' until the string has 32 digits, restoring the zeros BigInteger dropped.
    while (length < 32) {
      hexString.insert(0, "0");
      length++;
    }

    return hexString.toString();
  }

  /**
   * 递归求取文件或目录的总大小
   */
  public static long getFileSize(java.io.File f) {
      try {
          long size = 0;
          // A plain file contributes its length directly; anything else is walked as a directory.
          if (f.isFile() && !f.isDirectory()) {
              size = f.length();
              return size;
          }
          java.io.File flist[] = f.listFiles();
          // listFiles returns null for non-directories or on I/O errors, so such entries add 0.
          if(flist != null) {
            for (int i = 0; i < flist.length; i++) {
              size = size + getFileSize(flist[i]);
            }
          }
          return size;
      } catch (Exception e) {
          e.printStackTrace();
          // An exception makes this level of the walk report 0 rather than a partial sum.
          return 0;
      }
  }

    public static String getFilePathWithoutConflicted(String parentPath, String fileFullName) {
        String newPath = "";
        if(TextUtils.isEmpty(parentPath) || TextUtils.isEmpty(fileFullName))
            return newPath;
        if(!parentPath.endsWith("/")) {
            parentPath = parentPath + "/";
        }
        newPath = parentPath + fileFullName;
        // Only when the plain name is taken are numbered variants tried, starting at 2 and
        // counting up until a free path is found.
        if(!existsFile(newPath)) {
            return newPath;
        } else {
            String fileName = "";
            String fileExt = "";
            boolean hasExt = false;
            int index = fileFullName.lastIndexOf('.');
            // The split uses the last dot, so "a.tar.gz" becomes "a.tar (2).gz" and ".profile"
            // becomes " (2).profile" under the parent.
            if(index >= 0) {
                hasExt = true;
                fileExt = fileFullName.substring(index+1);
                fileName = parentPath + fileFullName.substring(0, index);
            }
            int j = 2;
            boolean isExists;
            do {
                String postfix = " ("+j+")";
                if(hasExt) {
                   newPath = new StringBuilder().append(fileName).append(postfix).append(".").append(fileExt).toString();
                } else {
                   // Without a dot the suffix goes at the end, e.g. "notes" becomes "notes (2)".
                   newPath = new StringBuilder().append(parentPath).append(fileFullName).append(postfix).toString();
                }
                isExists = existsFile(newPath);
                j++;
            } while (isExists);
        }
        return newPath;
    }

    public static String folderCreateConflicted(String dirFullName, String folderName){
        if(!TextUtils.isEmpty(folderName)){
            String newName=folderName;
            String fullName=dirFullName+folderName;
            File file=new File(fullName);
            if(!file.exists()){
                // Only this unsuffixed name is created here; a numbered name found below is
                // returned without making the directory.
                boolean success=file.mkdirs();
                if(success){
                    return newName;
                }
            }
            int j=2;
            // dirFullName is joined directly to the name, so it must already end with a separator.
            while(true){
                newName=folderName+" ("+j+")";
                File f=new File(dirFullName+newName);
                if(f.exists())
                    j++;
                else break;
            }
            return newName;
        }else return null;
    }

    public static void createDir(String fullName){
        File dir=new File(fullName);
        if(!dir.exists()){
            dir.mkdirs();
        }
    }

    private static boolean existsFile(String fileName) {
        if(TextUtils.isEmpty(fileName))
            return false;
        File file = new File(fileName);
        return file.exists();
    }

    public static String getFileNameWithoutExt(String fileName) {
        if(TextUtils.isEmpty(fileName))
            return null;
        File file = new File(fileName);
        // Returns null for a path that does not exist, not just for an empty one.
        if(!file.exists())
            return null;
        String name = file.getName();
        // Strips only the last extension: "a.tar.gz" gives "a.tar", and a name with no dot is
        // returned whole.
        int index = name.lastIndexOf('.');
        if(index >= 0) {
            return name.substring(0, index);
        } else {
            return name;
        }
    }

    public static void copyDir( String zipPath, String sourceDir, String targetDir) throws IOException {
        String files[] = new File(sourceDir).list();
        if (!(new File(targetDir)).exists()) {
            (new File(targetDir)).mkdir();
        }
        // Each entry is checked both ways, so subdirectories recurse into the matching target path
        // and files are copied one by one.
        for (int i = 0; i < files.length; i++) {
            if( (new File(sourceDir + File.separator + files[i])).isDirectory() ) {
                copyDir(  zipPath, sourceDir + File.separator + files[i], targetDir + File.separator + files[i]);
            }
            if( (new File(sourceDir + File.separator + files[i])).isFile() ) {
                copyFile(sourceDir + File.separator + files[i], targetDir + File.separator + files[i]);
            }
        }
    }

    public static void copyFile(String oldPath, String newPath) throws IOException {
        File oldFile = new File(oldPath);
        File file = new File(newPath);
        FileInputStream in = new FileInputStream(oldFile);
        // FileOutputStream truncates an existing target, so copying over a file replaces its
        // contents.
        FileOutputStream out = new FileOutputStream(file);;
        // A 2 MiB buffer; read returns -1 at end of stream, ending the loop.
        byte[] buffer=new byte[2097152];
        int readByte = 0;
        while((readByte = in.read(buffer)) != -1){
            out.write(buffer, 0, readByte);
        }
        in.close();
        out.close();
    }

    // dir是计划删除的目录文件夹
    public static boolean deleteDir(File dir,boolean onlyFile) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Children are always deleted fully (onlyFile false), so onlyFile only decides
                // whether dir itself is kept.
                boolean success = deleteDir(new File(dir, children[i]),false);
                // 只要有一个子目录没有删除成功，那么就直接返回失败
                if (!success) {
                    return false;
                }
            }
        }
        // 对目录进行全部删除后或者是一个文件后，直接删除，也就是如果删除一个目录里面有多个空目录也可以删除
        if(!onlyFile){
            return dir.delete();
        }else{
            return true;
        }
    }

    public static String getFileExtension(String filename) {
        String ext;
        try {
            // Without a dot lastIndexOf gives -1, so the whole name is returned; "jpg" is used
            // only when substring throws, such as for a null filename.
            ext = filename.substring(filename.lastIndexOf(".") + 1);
        } catch (Exception ex) {
            ext = "jpg";
        }
        return ext;
    }
    public static Boolean isSupported(String path) {
        boolean supported=false;
        String ext="";
        if(TextUtils.isEmpty(path)){
            return false;
        }else{
            // The path is lower-cased so the suffix check ignores case, e.g. "IMG.PNG" is
            // supported.
            ext=path.toLowerCase();
        }
        if(ext.endsWith(".png")
                ||ext.endsWith(".jpg")
                ||ext.endsWith(".jpeg")
                ||ext.endsWith(".webp")){
            supported=true;
        }
        return supported;
    }
}
