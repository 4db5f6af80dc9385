/*
 * Lists the device's media codecs and flattens them into one string: each codec's name followed by
 * its supported MIME types, all joined with no separators. If enumeration throws, the error is
 * logged and whatever was collected before the failure is still returned.
 */
package device.probe;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.NamedList;

/**
 * 编解码器字段：名称、支持的类型
 */
public final class FileInfo implements InfoProvider {

    @Override
    public String getInfo() {
        ArrayList<NamedList> namedLists = new ArrayList<>();
        try {
            // ALL_CODECS includes codecs outside the regular set, so the output can differ from a
            // REGULAR_CODECS listing.
            MediaCodecList mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] mediaCodecInfos = mcl.getCodecInfos();
            for (MediaCodecInfo mediaCodecInfo : mediaCodecInfos) {
                String name = mediaCodecInfo.getName();
                List<String> stringList = Arrays.asList(mediaCodecInfo.getSupportedTypes());
                namedLists.add(new NamedList(name, stringList));
            }
        } catch (Throwable e) {
            Log.d("DeviceProbe", "getCodecsList error: " + e);
        }
        StringBuilder builder = new StringBuilder();
        if (namedLists.size() > 0) {
            for (NamedList list : namedLists) {
                builder.append(list.name);
                // A codec "c.dec" supporting "video/avc" contributes "c.decvideo/avc".
                for (String str : (List<String>) list.items) {
                    builder.append(str);
                }
            }
        }
        return builder.toString();
    }
}
