/* Stand-in for Yandex impression details (com.yandex.mobile.ads.common.ImpressionData); not the maker's code. */
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
