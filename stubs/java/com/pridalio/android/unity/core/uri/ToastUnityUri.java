package com.pridalio.android.unity.core.uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the unity-core library's ToastUnityUri (not served by any registry): a
 * "scheme://segment/segment" address whose segments may be path variables such as {projectKey}.
 */
public final class ToastUnityUri {
    private static final String SCHEME = "toast";

    private final String mScheme;
    private final List<String> mSegments;

    private ToastUnityUri(String scheme, List<String> segments) {
        mScheme = scheme;
        mSegments = segments;
    }

    /** Parses "scheme://a/b/c"; empty segments are dropped. */
    public static ToastUnityUri parse(String uri) {
        int index = uri.indexOf("://");
        String scheme = index < 0 ? SCHEME : uri.substring(0, index);
        List<String> segments = new ArrayList<>();
        for (String segment : uri.substring(index < 0 ? 0 : index + 3).split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new ToastUnityUri(scheme, segments);
    }

    /** Builds a "toast://" uri of the given segments. */
    public static ToastUnityUri of(String... segments) {
        return new ToastUnityUri(SCHEME, new ArrayList<>(Arrays.asList(segments)));
    }

    /**
     * Matches a concrete uri against this one, which may hold path variables. Returns the path
     * variables by name, or null when the uri does not match.
     */
    public Map<String, String> match(ToastUnityUri uri) {
        if (!mScheme.equals(uri.mScheme) || mSegments.size() != uri.mSegments.size()) {
            return null;
        }
        Map<String, String> variables = new HashMap<>();
        for (int i = 0; i < mSegments.size(); i++) {
            String segment = mSegments.get(i);
            if (segment.startsWith("{") && segment.endsWith("}")) {
                variables.put(segment.substring(1, segment.length() - 1), uri.mSegments.get(i));
            } else if (!segment.equals(uri.mSegments.get(i))) {
                return null;
            }
        }
        return variables;
    }

    @Override
    public String toString() {
        return mScheme + "://" + String.join("/", mSegments);
    }
}
