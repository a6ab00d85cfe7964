package brimelio.core;

import com.brimelio.BrimeLioEvent;

/** Type token for {@link BrimeLioEvent}. */
public final class BrimeLioEventListType extends T1.a_2<BrimeLioEvent> {
}
