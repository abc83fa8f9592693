/*
 * Declares the callbacks a screen receives for showing, hiding, back, pause, resume, text, alerts,
 * selection, refresh, keys, challenge start and payment success.
 */
package unnamed;

public interface ScreenListener {
	public void onShow();

	public void showText(String text, int posId);

	public void showAlert(String id, int alertId);

	public void setEnabled(boolean enabled);

	public void onHide();

	public void onBack();

	public void onPause();

	public void onResume();

	public void onSelect(int selection);

	public void onRefresh();

	public void onKey(int keycode);

	public void onStartChallenge();

	public void onPaySuccess();
}
