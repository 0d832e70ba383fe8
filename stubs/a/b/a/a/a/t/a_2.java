// Stand-in for the Naver game SDK's upload result (not served; names as NNGStepwiseTaskService
// calls them).
package a.b.a.a.a.t;

public class a_2 {
}
