/*
 * An InMemoryTreeStateManager that also stores a belong string; setBelong ignores null and keeps
 * the previous value.
 */
package kr.co.solvemex.messenger.treeview;

public class SolvemexTreeStateManager<T> extends InMemoryTreeStateManager<T> {
        //로그인 유저의 조직도 접근 범위
        private String belong;

        public void setBelong(String belong) {
            if(belong == null)
                return;
            this.belong = belong;
            String[] q = this.belong.split("___");
        }

    }
