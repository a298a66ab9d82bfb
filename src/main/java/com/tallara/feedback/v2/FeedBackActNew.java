package com.tallara.feedback.v2;

import com.tallara.feedback.FeedBackAct;

/**
 * The web page of the app common info flow; it shows its pages as FeedBackAct does.
 */
public class FeedBackActNew extends FeedBackAct {
}
