// Stand-in for OkGo's model.Progress (not served): share of the request body written so far (0..1).
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
}
