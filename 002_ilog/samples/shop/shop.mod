// The production plan of the sample application: how much of each product to make, within the
// demand, the machine hours and the rules of a least production, for the most profit.
tuple Product {
  key int id;
  string name;
  float profit;
  float hours;
  float demand;
}
{Product} products = ...;
// The rules of a least production: an active rule makes at least its quantity of its product.
tuple MinProduction {
  key string rule;
  int active;
  int product;
  float quantity;
}
{MinProduction} minProduction = ...;
float capacity = 40;

dvar float+ produce[products];

dexpr float totalProfit = sum(p in products) p.profit * produce[p];
maximize totalProfit;

subject to {
  ctCapacity: sum(p in products) p.hours * produce[p] <= capacity;
  forall(p in products)
    ctDemand: produce[p] <= p.demand;
  forall(r in minProduction: r.active == 1, p in products: p.id == r.product)
    ctMinProduction: produce[p] >= r.quantity;
}

tuple Plan {
  key int product;
  float quantity;
}
{Plan} plan = { <p.id, produce[p]> | p in products };
