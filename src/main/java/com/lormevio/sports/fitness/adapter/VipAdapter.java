/*
 * Builds a VIP page in a RecyclerView from one AppVIPPage: a header row, an optional purchase row
 * and a benefits row. setPage must be called before the rows are used. It fills the items list,
 * records whether the user is a member, finds the zeroBuy product and refreshes the list. The
 * purchase row hosts a nested horizontal ProductListAdapter whose selection lives in the outer
 * selectedIndex field. Product selections and check-in taps go out through the OnVipActionListener
 * given to setListener, and preferences supply the agreement flag, the protocol URL and the
 * hotline.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.VipRightsActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.activity.ZeroBuyActivity;
import com.lormevio.sports.fitness.data.enums.VipProductType;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.data.response.VipUserInfo;
import com.sports.tryfits.common.utils.AppUtils;
import com.sports.tryfits.common.utils.DateUtils;
import com.sports.tryfits.common.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends RecyclerView.Adapter {

    /**
     * One entry per row in display order, each pairing the row's data with its view type; setPage
     * rebuilds it completely.
     */
    private List<HomeItem> items = new ArrayList<>();
    private AppVIPPage page;
    /**
     * Read when a header holder is created to pick its layout, and passed to every
     * VipRightsActivity launch.
     */
    private boolean isVip = false;
    private static final int TYPE_HEAD_INFO = 0;
    private static final int TYPE_BUY_INFO = 1;
    private static final int TYPE_VIP_INFO = 2;
    private Context context;
    /**
     * The last product in the page whose type equals the zeroBuy ordinal, or null when none
     * matches.
     */
    private VIPProduct zeroBuyProduct;//零元购商品

    public VipAdapter(Context context) {
        this.context = context;
    }


    /**
     * page and page.getUser() must be non-null. Example: a page with products yields head, buy and
     * vip-info (3 rows); a page without products yields head and vip-info only. The buy row
     * carries no data, because its holder reads page directly.
     */
    public void setPage(AppVIPPage page) {
        this.page = page;
        VipUserInfo user = page.getUser();
        isVip = user.isAppVip();
        items.clear();
        // Reset so a product from an earlier page does not survive when the new page has none.
        zeroBuyProduct = null;
        items.add(new HomeItem(user, TYPE_HEAD_INFO));
        if (!AppUtils.isEmpty(page.getProducts())) {
            items.add(new HomeItem(null, TYPE_BUY_INFO));
            for (VIPProduct vipProduct : page.getProducts()) {
                if (vipProduct.getType() == VipProductType.zeroBuy.ordinal()) {
                    zeroBuyProduct = vipProduct;
                }
            }
        }
        items.add(new HomeItem(null, TYPE_VIP_INFO));
        // isVip is assigned before this refresh, so header holders created afterwards use the
        // matching layout.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both header layouts share TYPE_HEAD_INFO; which holder is built depends on isVip at
        // creation time.
        if (viewType == TYPE_HEAD_INFO) {
            if (isVip) {
                View headInfoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_isvip_head_info_item_layout, parent, false);
                return new VipHeadViewHolder(headInfoView);
            } else {
                View headInfoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_novip_head_info_item_layout, parent, false);
                return new NoVipHeadViewHolder(headInfoView);
            }
        } else if (viewType == TYPE_BUY_INFO) {
            View buyInfoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_buy_info_item_layout, parent, false);
            return new BuyInfoViewHolder(buyInfoView);
        } else if (viewType == TYPE_VIP_INFO) {
            View serviceFooterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vip_info_item_layout, parent, false);
            return new ServiceFooterViewHolder(serviceFooterView);
        }

        // setPage only adds the three known types, so rows built by it never reach this branch.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // ServiceFooterViewHolder has no bind step, because it fills its views once in its
        // constructor.
        if (holder instanceof VipHeadViewHolder) {
            ((VipHeadViewHolder) holder).bind((VipUserInfo) items.get(position).data);
        } else if (holder instanceof NoVipHeadViewHolder) {
            ((NoVipHeadViewHolder) holder).bind((VipUserInfo) items.get(position).data);
        } else if (holder instanceof BuyInfoViewHolder) {
            ((BuyInfoViewHolder) holder).bind();
        }
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VipHeadViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView endTimeTv;

        public VipHeadViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.avatarImageView);
            nameTv = itemView.findViewById(R.id.nameTv);
            endTimeTv = itemView.findViewById(R.id.endTimeTv);
        }

        public void bind(VipUserInfo vipUserInfo) {
            // Concatenating with "" shows a null name as the text "null" instead of throwing.
            nameTv.setText(vipUserInfo.getName() + "");
            Glide.with(context).load(vipUserInfo.getAvatar()).dontAnimate().placeholder(R.drawable.default_avatar).centerCrop().into(avatarIv);
            endTimeTv.setText(DateUtils.formatDate(context, vipUserInfo.getAppVipEndTime(), "yyyy-MM-dd") + " 到期，购买后顺延");
        }
    }

    class NoVipHeadViewHolder extends RecyclerView.ViewHolder {

        public NoVipHeadViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(VipUserInfo vipUserInfo) {

        }
    }

    /**
     * Purchase row: agreement checkbox, protocol link, either the zeroBuy check-in panel or the
     * entry image, and the nested product strip.
     */
    class BuyInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView workTv;
        private TextView h5Tv;
        private CheckBox readCheckBox;
        View freeView;
        View punchCardGroup;
        TextView daysTv;
        TextView contentTv;
        AppCompatSeekBar punchSeekBar;
        TextView punchEndTimeTv;
        TextView todayFinishTv;
        TextView punchTv;
        RecyclerView productList;
        private ProductListAdapter productAdapter;


        public BuyInfoViewHolder(View itemView) {
            super(itemView);
            workTv = itemView.findViewById(R.id.vipWorkTv);
            h5Tv = itemView.findViewById(R.id.vipH5Tv);
            readCheckBox = itemView.findViewById(R.id.vipCheckBox);
            freeView = itemView.findViewById(R.id.vipForFreeIV);
            punchCardGroup = itemView.findViewById(R.id.punchCardViewGroup);
            productList = itemView.findViewById(R.id.productRecyclerView);
            daysTv = itemView.findViewById(R.id.daysTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            punchSeekBar = itemView.findViewById(R.id.punchSeekBar);
            punchEndTimeTv = itemView.findViewById(R.id.punchEndTimeTv);
            todayFinishTv = itemView.findViewById(R.id.todayFinishTv);
            punchTv = itemView.findViewById(R.id.punchTv);
            // Created once per holder and reused across binds; bind only replaces its product
            // list.
            productAdapter = new ProductListAdapter(itemView.getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            productList.setLayoutManager(layoutManager);
            productList.setAdapter(productAdapter);
            //免费h5适高度
            ViewGroup.LayoutParams h5LayoutParams = freeView.getLayoutParams();
            // Example: on a 1080 px screen where 10 dp is 30 px, the width is 1050 and the height
            // is (int)(1050 / 2.96) = 354. The width-to-height ratio stays at 2.96.
            h5LayoutParams.width = AppUtils.getScreenWidth(itemView.getContext()) - AppUtils.dpToPx(itemView.getContext(), 10f);
            h5LayoutParams.height = (int) (h5LayoutParams.width / 2.96f);
            freeView.setLayoutParams(h5LayoutParams);
        }

        public void bind() {
            // Defaults to checked when the key has never been written.
            boolean isRead = PreferenceHelper.getInstance(context).getBoolean("APP_VIP_IS_READ_KEY", true);
            // This runs before the new listener is attached. On a rebind, only the previous
            // listener sees this change, and it writes back the value just read.
            readCheckBox.setChecked(isRead);
            readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PreferenceHelper.getInstance(context).putBoolean("APP_VIP_IS_READ_KEY", isChecked);
                }
            });
            h5Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = PreferenceHelper.getInstance(v.getContext()).getString("APPCONFIG_APPVIPPROTOCOLURL_KEY", "");
                    // An unset key returns the empty default, so the tap does nothing until a URL
                    // is stored.
                    if (!url.equals("")) {
                        WebActivity.start(v.getContext(), url);
                    }
                }
            });
            final VipUserInfo userInfo = page.getUser();
            // zeroBuy users see the check-in panel. Other users see the entry image only when a
            // zeroBuy URL and zeroBuyProduct both exist.
            if (userInfo.isZeroBuyer()) {
                punchCardGroup.setVisibility(View.VISIBLE);
                freeView.setVisibility(View.GONE);
                daysTv.setText(String.format("已累计打卡%d天", userInfo.getZeroBuyAttendDays()));
                //设置进度
                punchSeekBar.setProgress(userInfo.getZeroBuyAttendDays() / 3);
                //到期时间
                punchEndTimeTv.setText(DateUtils.formatEndDate(userInfo.getZeroBuyEndTime()));
                //今日训练时间
                todayFinishTv.setText(String.format("今日训练：%d/5分钟", (int) userInfo.getExerciseDuration()));
                //是否签到了
                if (userInfo.isCheckAttend()) {
                    punchTv.setText("今日已打卡");
                    // Stays disabled until a later bind sees isCheckAttend false.
                    punchTv.setEnabled(false);
                } else {
                    punchTv.setText("打 卡");
                    punchTv.setEnabled(true);
                }
            } else {
                punchCardGroup.setVisibility(View.GONE);
                // Both values are required because the click passes the URL and zeroBuyProduct to
                // ZeroBuyActivity.
                if (userInfo.getZeroBuyUrl() != null && !userInfo.getZeroBuyUrl().equals("") && zeroBuyProduct != null) {
                    freeView.setVisibility(View.VISIBLE);
                    freeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZeroBuyActivity.start(v.getContext(), userInfo.getZeroBuyUrl(), zeroBuyProduct);
                        }
                    });
                } else {
                    freeView.setVisibility(View.GONE);
                }
            }
            // Returning true consumes every touch, so the bar only displays progress and cannot be
            // dragged.
            punchSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The tap is only forwarded; showing an updated check-in state needs a new page passed
            // to setPage.
            punchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPunchClick();
                    }
                }
            });
            // Requires a non-null product list; the row exists only when setPage found products.
            // Because this runs on every bind, a rebind resets the highlight to the recommended
            // product when there is one.
            productAdapter.setProducts(page.getProducts());
        }
    }

    /**
     * Horizontal product strip whose highlighted item is the outer selectedIndex, shared by every
     * instance.
     */
    class ProductListAdapter extends RecyclerView.Adapter {
        private int itemWidth;
        private int itemHeight;
        private List<VIPProduct> products;
        private Context context;

        public ProductListAdapter(Context context) {
            this.context = context;
            // Three square items fill the screen width minus 15 dp. Example: 1080 px minus 45 px
            // gives 1035 / 3 = 345 px per side.
            itemWidth = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 15f)) / 3;
            itemHeight = itemWidth;
        }


        /**
         * Picks the last recommended product. When none is recommended, selectedIndex keeps its
         * previous value, which is -1 at first, so nothing is highlighted. products must be
         * non-null.
         */
        public void setProducts(List<VIPProduct> products) {
            //设置推荐商品
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).isRecommended()) {
                    selectedIndex = i;
                }
            }
            this.products = products;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View productItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_item_layout, parent, false);
            return new ProductViewHolder(productItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ProductViewHolder) {
                ((ProductViewHolder) holder).bind(products.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            View productViewGroup;
            View childView;
            TextView nameTv;
            TextView priceTv;
            TextView monthlyPriceTv;
            View recommendedView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productViewGroup = itemView.findViewById(R.id.productViewGroup);
                childView = itemView.findViewById(R.id.productChindView);
                nameTv = itemView.findViewById(R.id.productNameTv);
                priceTv = itemView.findViewById(R.id.productPriceTv);
                monthlyPriceTv = itemView.findViewById(R.id.monthlyPriceTv);
                recommendedView = itemView.findViewById(R.id.recommendedView);
                //设置宽高
                ViewGroup.LayoutParams productParams = productViewGroup.getLayoutParams();
                // Every item gets the same precomputed square size once, when its holder is
                // created.
                productParams.width = itemWidth;
                productParams.height = itemHeight;
                productViewGroup.setLayoutParams(productParams);
            }

            private void bind(final VIPProduct product, final int position) {
                priceTv.setTypeface(AppUtils.getCustomTypeface(context));
                recommendedView.setVisibility(product.isRecommended() ? View.VISIBLE : View.GONE);
                // Recomputed on every bind, which is why a tap triggers notifyDataSetChanged
                // instead of changing one view.
                childView.setActivated(selectedIndex == position);
                nameTv.setText("" + product.getName());
                priceTv.setText("¥" + AppUtils.formatPrice(product.getCurrentPrice()));
                // Empty text is set explicitly so a recycled holder does not keep an earlier
                // monthly price.
                if (product.getMonthlyPrice() == null) {
                    monthlyPriceTv.setText("");
                } else {
                    monthlyPriceTv.setText("" + product.getMonthlyPrice());
                }
                productViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected item does nothing. Otherwise all items rebind, so
                        // the old and new selections both update.
                        if (selectedIndex != position) {
                            selectedIndex = position;
                            notifyDataSetChanged();
                        }
                    }
                });
                // Selection is reported from bind, so the listener fires each time the selected
                // item is bound, including the first display and every refresh, not only on taps.
                if (selectedIndex == position && listener != null) {
                    listener.onProductSelected(product);
                }
            }
        }
    }

    /**
     * Benefits row; the hotline text and all click targets are set up once, when the holder is
     * created.
     */
    class ServiceFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ServiceFooterViewHolder(View itemView) {
            super(itemView);
            String hotLine = PreferenceHelper.getInstance(itemView.getContext()).getString("APPCONFIG_APPHOTLINE_KEY", null);
            hotlineTv = itemView.findViewById(R.id.customer_service_tv);
            // Without a stored hotline, the text view keeps whatever text the layout gives it.
            if (hotLine != null) {
                hotlineTv.setText(String.format("客服咨询电话：%s（工作日：10:00-18:00）", hotLine));
            }
            itemView.findViewById(R.id.train_container).setOnClickListener(this);
            itemView.findViewById(R.id.boutique_container).setOnClickListener(this);
            itemView.findViewById(R.id.battalion_discount_container).setOnClickListener(this);
            itemView.findViewById(R.id.stiker_container).setOnClickListener(this);
            itemView.findViewById(R.id.badge_container).setOnClickListener(this);
            itemView.findViewById(R.id.customer_service_container).setOnClickListener(this);
            itemView.findViewById(R.id.get_tb_container).setOnClickListener(this);
            itemView.findViewById(R.id.hide_visit_container).setOnClickListener(this);
        }

        TextView hotlineTv;

        @Override
        public void onClick(View view) {
            // Each container maps to a fixed index passed with isVip to VipRightsActivity. The
            // index follows this switch, not the order in which listeners were attached: get_tb is
            // 3 and stiker is 4.
            switch (view.getId()) {
                case R.id.train_container:
                    VipRightsActivity.start(context, 0, isVip);
                    break;
                case R.id.boutique_container:
                    VipRightsActivity.start(context, 1, isVip);
                    break;
                case R.id.battalion_discount_container:
                    VipRightsActivity.start(context, 2, isVip);
                    break;
                case R.id.get_tb_container:
                    VipRightsActivity.start(context, 3, isVip);
                    break;
                case R.id.stiker_container:
                    VipRightsActivity.start(context, 4, isVip);
                    break;
                case R.id.badge_container:
                    VipRightsActivity.start(context, 5, isVip);
                    break;
                case R.id.customer_service_container:
                    VipRightsActivity.start(context, 6, isVip);
                    break;
                case R.id.hide_visit_container:
                    VipRightsActivity.start(context, 7, isVip);
                    break;
            }
        }
    }


    /**
     * Receives product selections and check-in taps; may be null, and both call sites check for
     * that.
     */
    private OnVipActionListener listener;
    /**
     * Position of the highlighted product in the current list, -1 for none. Nested adapters and
     * their holders read and write it directly.
     */
    private int selectedIndex = -1;

    public interface OnVipActionListener {
        void onProductSelected(VIPProduct product);

        void onPunchClick();
    }

    public void setListener(OnVipActionListener listener) {
        this.listener = listener;
    }
}
