/* Stand-in for the iFlytek speech SDK's synthesis callback. */
package com.iflytek.speech;

import java.util.ArrayList;

public interface TtsCallback {

    /** Audio of the text from beginPos to endPos; percent of the text done so far. */
    void onAudio(ArrayList<byte[]> audio, int percent, int beginPos, int endPos);

    /** The end of the synthesis; error is null when it succeeded. */
    void onEnd(SpeechError error);
}
