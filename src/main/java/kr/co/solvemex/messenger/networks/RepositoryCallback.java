/*
 * Callback that receives a Result.Success carrying the typed data of a completed repository call.
 */
package kr.co.solvemex.messenger.networks;

public interface RepositoryCallback<T> {
	void onSuccess(Result.Success<T> result);
}
