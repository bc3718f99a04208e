/*
 * Base for a job that carries four untyped values for its subclass. start runs the job, and stop
 * does nothing unless overridden.
 */
package kr.co.rensafen.library;

public abstract class QuadHolder {
	public Object first;
	public Object second;
	public Object third;
	public Object fourth;

	public QuadHolder(Object first, Object second, Object third, Object fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	public abstract void start();

	/** Most jobs have nothing to release when stopped. */
	public void stop() {
	}
}
