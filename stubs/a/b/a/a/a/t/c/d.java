// Stand-in for the Naver game SDK's API-call step (not served).
package a.b.a.a.a.t.c;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

public class d extends a_2 {
    public d(NNGStepwiseTaskService service, a.b.a.a.a.t.b.b step) {
        super(service, step);
    }
}
