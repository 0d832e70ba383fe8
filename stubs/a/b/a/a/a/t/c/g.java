// Stand-in for the Naver game SDK's photo-upload step (not served).
package a.b.a.a.a.t.c;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

public class g extends a_2 {
    public g(NNGStepwiseTaskService service, a.b.a.a.a.t.b.b step) {
        super(service, step);
    }
}
