// Stands in for FFmpegKit (com.arthenica.ffmpegkit), which no registry serves. It has only the members
// FfmpegEngine calls. The one job it does is the one FfmpegEngine asks for: copying the video stream of
// one MP4 and the audio stream of another into a new MP4 ("-i a -i b -map 0:v:0 -map 1:a:0 -c:v copy
// -c:a copy out"), done by mp4parser (org.mp4parser:muxer). "-shortest" is not applied. A command that
// needs an encoder (e.g. "-c:a aac") or a mux that fails ends with return code 1.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

public final class FFmpegKit {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, FutureTask<?>> RUNNING = new ConcurrentHashMap<>();

    private FFmpegKit() {
    }

    /** Runs the command on a background thread; the callback gets the finished session. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(NEXT_ID.getAndIncrement());
        FutureTask<Void> task = new FutureTask<>(() -> {
            session.returnCode = new ReturnCode(run(arguments));
            RUNNING.remove(session.getSessionId());
            completeCallback.apply(session);
            return null;
        });
        RUNNING.put(session.getSessionId(), task);
        EXECUTOR.execute(task);
        return session;
    }

    /** Stops a session still running; its callback is then not called. */
    public static void cancel(long sessionId) {
        FutureTask<?> task = RUNNING.remove(sessionId);
        if (task != null) task.cancel(true);
    }

    private static int run(String[] args) {
        List<String> inputs = new ArrayList<>();
        List<String> maps = new ArrayList<>();
        boolean copyOnly = true;
        for (int i = 0; i < args.length - 1; i++) {
            switch (args[i]) {
                case "-i": inputs.add(args[++i]); break;
                case "-map": maps.add(args[++i]); break;
                case "-c:v":
                case "-c:a": copyOnly &= "copy".equals(args[++i]); break;
                default: break;
            }
        }
        if (!copyOnly) return 1;
        File output = new File(args[args.length - 1]);
        List<Track> tracks = new ArrayList<>();
        try {
            Movie out = new Movie();
            for (String map : maps) {
                // "N:v:K" / "N:a:K": the K-th video or audio track of input N.
                String[] p = map.split(":");
                String handler = "v".equals(p[1]) ? "vide" : "soun";
                int index = p.length > 2 ? Integer.parseInt(p[2]) : 0;
                Movie in = MovieCreator.build(inputs.get(Integer.parseInt(p[0])));
                tracks.addAll(in.getTracks());
                for (Track t : in.getTracks()) {
                    if (handler.equals(t.getHandler()) && index-- == 0) out.addTrack(t);
                }
            }
            if (out.getTracks().size() != maps.size()) return 1;
            try (FileOutputStream fos = new FileOutputStream(output)) {
                new DefaultMp4Builder().build(out).writeContainer(fos.getChannel());
            }
            return ReturnCode.SUCCESS;
        } catch (Exception e) {
            output.delete();
            return 1;
        } finally {
            for (Track t : tracks) {
                try {
                    t.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
