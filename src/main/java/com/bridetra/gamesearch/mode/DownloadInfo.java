package com.bridetra.gamesearch.mode;

/**
 * Extra details a caller may give when it starts or resumes a download; none are needed yet.
 */
public class DownloadInfo {
}
