// Stand-in for ExoPlayer 1.x's parsed subtitles: cues with start and end times (microseconds),
// as the TTML and WebVTT parsers produce them.
package com.google.android.exoplayer.text;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class TimedSubtitle implements Subtitle {

    private final List<Cue> cues = new ArrayList<>();
    private final List<long[]> times = new ArrayList<>();
    private final TreeSet<Long> eventTimes = new TreeSet<>();

    public void addCue(long startUs, long endUs, Cue cue) {
        cues.add(cue);
        times.add(new long[] {startUs, endUs});
        eventTimes.add(startUs);
        eventTimes.add(endUs);
    }

    @Override
    public int getEventTimeCount() {
        // Shared times count once; ExoPlayer's WebvttSubtitle counts every start and end.
        return eventTimes.size();
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> shown = new ArrayList<>();
        for (int i = 0; i < cues.size(); i++) {
            if (times.get(i)[0] <= timeUs && timeUs < times.get(i)[1]) {
                shown.add(cues.get(i));
            }
        }
        return shown;
    }
}
