/*
 * Rich-text editor that shows images inline as spans whose underlying text is the preview file's
 * full path, so the plain text alone encodes the document. getValue parses that text into text
 * (type 1) and image (type 2) items, setValue rebuilds content from such a list, and every text
 * change runs reload, which round-trips through both. Images arrive as bytes, local paths or web
 * URLs, are stored under tmpDir by content name with a preview about 150 pixels on its longer
 * side, and a double click reports the full-size path to the listener.
 */
package com.renvitec.app.RTF;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renvitec.app.App;
import com.renvitec.app.RTF.model.JsonFormatItem;
import com.renvitec.app.RTF.model.JsonFormatList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MyEditText extends Base {
    /*
     * <String md5FileName, String url>
     * */
    public final Map<String, String> imageUrlMap =new HashMap<String, String>();
    private OnImageClickListener onImageClickListener;


    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores null bytes, null or empty URLs and data of an unsupported type; registering the same
     * bytes again overwrites the earlier URL.
     */
    public void registerImageUrl(byte[] buf, String url) {
        if(buf!=null && url!=null && !url.isEmpty()) {
            String md5FileName = getImageMd5Filename(buf);
            if(md5FileName!=null)
                imageUrlMap.put(md5FileName, url);
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener=onImageClickListener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if(id==android.R.id.cut || id==android.R.id.copy){
            // skip the preview image path (tag + md5 + extension) at the start of the selection
            String subSelectText = this.getEditableText().subSequence(this.getSelectionStart(), this.getSelectionEnd()).toString();
            int dot = subSelectText.indexOf(".");
            // With the 15-character tag this is index 47, the dot of a selection that starts at
            // the tag; the start then moves past that dot and three more characters, but only if
            // some selection is left.
            int previewDotIndex = 32 + PREVIEW_IMAGE_TAG.length();
            if(dot == previewDotIndex)
                if(this.getSelectionStart() + previewDotIndex + 4 < this.getSelectionEnd())
                    this.setSelection(this.getSelectionStart() + previewDotIndex + 4, this.getSelectionEnd());
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Inserts at the cursor when it lies inside the text; a cursor at the end, or -1 when there is
     * none, falls back to append.
     */
    public void insertText(String text) {
        int selectionPoint=this.getSelectionStart();
        Editable textCursor = this.getEditableText();

        if(selectionPoint>=0 && selectionPoint<textCursor.length())
            textCursor.insert(selectionPoint, text);
        else
            textCursor.append(text);
    }

    /**
     * Replays items in order, each landing at the cursor through insertText or
     * insertImage(String); items of any other type are skipped.
     */
    public void setValue(JsonFormatList list) {
        System.out.println("RENVITEC_DEBUG setValue called, size=" + list.size());
        for (JsonFormatItem item : list) {
            System.out.println("RENVITEC_DEBUG item type=" + item.type + " value=" + (item.value != null ? item.value.substring(0, Math.min(80, item.value.length())) : "null"));
            if (item.type == 1)
                insertText(item.value);
            if (item.type == 2)
                insertImage(item.value);
        }
    }

    public JsonFormatList getValue() {
        JsonFormatList list=new JsonFormatList();
        // Each piece after the first begins with an image file name, because each image span's
        // text is tmpDir plus "/" plus the preview file name.
        String[] split = Objects.requireNonNull(this.getText()).toString().split(tmpDir + "/");
        for (int i = 0;i < split.length;i++) {
            // The first piece is all text; in the others only the first dot is the image name's.
            String[] subText = i == 0 ? new String[]{split[i]} : split[i].split("\\.", 2);
            // Skips empty pieces, such as the leading one when the text starts with an image.
            if (subText.length != 1 || split[i].length() > 0){
                if (subText.length == 1 && subText[0].length() > 0)
                    list.add(new JsonFormatItem(1, subText[0]));
                if (subText.length == 2) {
                    // A three-letter extension, four for webp: "previewimagetag<md5>.pnghello" gives
                    // image tmpDir/<md5>.png, then text "hello".
                    int ext = subText[1].startsWith("webp") ? 4 : 3;
                    // Removing the tag makes the item name the full-size original, which is the
                    // path insertImage(String) later looks up together with its preview.
                    list.add(new JsonFormatItem(2, (tmpDir + "/" + subText[0] + "." + subText[1].substring(0, ext)).replaceAll(PREVIEW_IMAGE_TAG, "")));
                    // Whatever follows the extension is ordinary text typed after the image.
                    if(subText[1].substring(ext).length() > 0)
                        list.add(new JsonFormatItem(1, subText[1].substring(ext)));
                }
            }
        }
        return list;
    }

    /*
     * buf: byte[]
     * insertImage = if ImageType => MD5.ImageType
     * */
    public void insertImage(byte[] buf) {
        System.out.println("RENVITEC_DEBUG insertImage(byte[]) len=" + (buf != null ? buf.length : 0));
        // Flow: store the original by content name unless present, build its preview the same way,
        // then insert the preview span; an unsupported type or a failed write or resize inserts
        // nothing.
        String imageMd5Filename = getImageMd5Filename(buf);
        System.out.println("RENVITEC_DEBUG imageMd5Filename=" + imageMd5Filename);

        if (imageMd5Filename != null) {
            String currentFile = tmpDir + "/" + imageMd5Filename;
            String cacheFile = tmpDir + "/" + PREVIEW_IMAGE_TAG + imageMd5Filename;

            boolean saved=true;
            try {
                // An existing file is reused, so inserting the same image twice writes nothing.
                if(!fileExist(currentFile)) saved= writeAllBytes(currentFile, buf);
                System.out.println("RENVITEC_DEBUG saved=" + saved + " path=" + currentFile);
            } catch (IOException e) {
                System.out.println("RENVITEC_DEBUG IOException: " + e.getMessage());
                e.printStackTrace();
                return;
            }

            if(!saved) {
                System.out.println("RENVITEC_DEBUG Image save failed");
            } else {
                boolean resizeOK;
                if (fileExist(cacheFile)) resizeOK = true;
                else resizeOK = resizeImageFile(currentFile, cacheFile, 150, 150);
                System.out.println("RENVITEC_DEBUG resized=" + resizeOK + " previewPath=" + cacheFile);

                if(!resizeOK) {
                    System.out.println("RENVITEC_DEBUG Image cache failed");
                } else {
                    System.out.println("RENVITEC_DEBUG calling insertImage_");
                    insertImage_(cacheFile);
                }
            }
        } else {
            System.out.println("RENVITEC_DEBUG Invalid image type, first bytes: " + (buf != null && buf.length >= 3 ? String.format("%02X%02X%02X", buf[0], buf[1], buf[2]) : "too short"));
        }
    }

    /**
     * Same storage step as insertImage(byte[]) without preview or span: returns the original's
     * tmpDir path, existing or newly written, or null for unsupported data or a failed write.
     */
    public String saveImageByteToTemp(byte[] buf){
        String imageMd5Filename = getImageMd5Filename(buf);
        if(imageMd5Filename!=null) {
            String currentFile = tmpDir + "/" + imageMd5Filename;
            try {
                if (fileExist(currentFile) || writeAllBytes(currentFile, buf)) return currentFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*
    * Inserts an image from a web URL (downloaded in the background) or from a local file path
    * */
    public void insertImage(String uriFullpathOrWebURL) {
        System.out.println("RENVITEC_DEBUG insertImage: " + (uriFullpathOrWebURL != null ? uriFullpathOrWebURL.substring(0, Math.min(80, uriFullpathOrWebURL.length())) : "null"));
        // A web URL's last path segment is its cache name; when that original and its preview are
        // both in tmpDir, the preview is inserted at once with no download.
        if(uriFullpathOrWebURL!=null && (uriFullpathOrWebURL.startsWith("http://")|| uriFullpathOrWebURL.startsWith("https://"))) {
            String imgName=uriFullpathOrWebURL.substring(uriFullpathOrWebURL.lastIndexOf("/")+1);
            String currentFile = tmpDir + "/" + imgName;
            String cacheFile = tmpDir + "/" + PREVIEW_IMAGE_TAG + imgName;
            System.out.println("RENVITEC_DEBUG URL image, localPath=" + currentFile + " exists=" + fileExist(currentFile));
            if(fileExist(currentFile) && fileExist(cacheFile)){
                insertImage_(cacheFile);
            } else {
                System.out.println("RENVITEC_DEBUG downloading from URL...");
                final String url= uriFullpathOrWebURL;
                // Downloads off the UI thread, then hands the bytes back through View.post so
                // spans are inserted on the UI thread; they go through registerImageUrl and the
                // byte path, so they are stored under their content name.
                new Thread(new Runnable() {
                       @Override
                        public void run() {
                           try (InputStream inputStream = new URL(url).openStream()) {   // Download Image from URL
                               ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                               int bufferSize = 4096;
                               byte[] buffer = new byte[bufferSize];
                               int len = 0;
                               while ((len = inputStream.read(buffer)) != -1) {
                                   byteBuffer.write(buffer, 0, len);
                               }
                               inputStream.close();
                               final byte[] data = byteBuffer.toByteArray();
                               System.out.println("RENVITEC_DEBUG downloaded " + data.length + " bytes");

                               post(new Runnable() {
                                   @Override
                                   public void run() {
                                       System.out.println("RENVITEC_DEBUG inserting downloaded image");
                                       registerImageUrl(data, url);
                                       insertImage(data);
                                   }
                               });
                           }catch (Exception e){
                               // A failed download is only logged; the editor stays unchanged.
                               System.out.println("RENVITEC_DEBUG download FAILED: " + e.getMessage());
                           }
                        }
                    }
                ).start();
            }
        } else {
            // A local path that does not exist is ignored; for one that does, a same-named
            // original and preview already in tmpDir are reused, else its bytes go through
            // insertImage(byte[]). Image items from getValue arrive here during reload.
            if (fileExist(uriFullpathOrWebURL)) {
                String imgName = pathToFilename(uriFullpathOrWebURL);
                String currentFile = tmpDir + "/" + imgName;
                String cacheFile = tmpDir + "/" + PREVIEW_IMAGE_TAG + imgName;
                if (fileExist(currentFile) && fileExist(cacheFile)) {
                    insertImage_(cacheFile);
                } else {
                    try {
                        insertImage(readAllBytes(uriFullpathOrWebURL));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Prefix marking preview files; removing it from a preview path gives the original's path.
     */
    private String PREVIEW_IMAGE_TAG = "previewimagetag";
    /**
     * Time of the last single click on an image; reset to 0 after a double click.
     */
    long oldClickImageTime = 0;

    /**
     * Inserts text equal to the file's full path carrying an ImageSpan for display and a
     * ClickableSpan for clicks, the path text being what getValue parses; nothing is inserted if
     * decoding fails.
     */
    private void insertImage_(String ImageFileFullPath) {
        Bitmap loadedImage = getBitmapFromFile(ImageFileFullPath);
        if (loadedImage == null) {
            Log.d("MyEditText", "loadedImage=NULL");
            return;
        }

        ImageSpan span = new ImageSpan(App.context, loadedImage);
        SpannableString spanText = new SpannableString(ImageFileFullPath);
        spanText.setSpan(span, 0, ImageFileFullPath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // double click within one second opens the original image
                if(System.currentTimeMillis()-oldClickImageTime<1000) {
                    if(onImageClickListener!=null)
                        onImageClickListener.imageClick(ImageFileFullPath.replaceAll(PREVIEW_IMAGE_TAG, ""));
                    // Reset so a third quick click starts a new pair instead of firing again.
                    oldClickImageTime = 0;
                } else  oldClickImageTime = System.currentTimeMillis();
            }
        }, 0, ImageFileFullPath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan only receives taps when a LinkMovementMethod handles touch on the view.
        setMovementMethod(LinkMovementMethod.getInstance());


        int selectionPoint = this.getSelectionStart();

        Editable textCursor = this.getEditableText();

        if (selectionPoint >= 0 && selectionPoint < textCursor.length())
            textCursor.insert(selectionPoint, spanText);
        else
            textCursor.append(spanText);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every change, including those reload makes itself, lands here; the flag in reload stops
        // the recursion.
        reload();
    }

    public interface OnImageClickListener {
        void imageClick(String imageFileFullPath);
    }

    /**
     * Re-entry guard, since setText and setValue inside reload fire onTextChanged again.
     */
    boolean reload=false;
    public void reload() {
        if(reload) return;
        reload=true;
        // Rebuild: read the content as items, clear it and re-insert, which turns image path text
        // back into spans; the cursor is saved first and restored only if it still fits the new
        // length.
        JsonFormatList preValue = getValue();
        int selectionPoint=this.getSelectionStart();
        setText("");
        setValue(preValue);

        if(selectionPoint>=0 && selectionPoint<=this.getEditableText().length())
            setSelection(selectionPoint);
        reload=false;
    }
}
