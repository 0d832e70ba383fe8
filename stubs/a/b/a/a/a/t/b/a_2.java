// Stand-in for the Naver game SDK's upload data base type (not served).
package a.b.a.a.a.t.b;

public abstract class a_2 {
}
